/*
 * Describes one car as read from and written to JSON: plate, colour, date fields, import details,
 * the model version, image counts, picture size, a contact flag and an error text. Jackson skips
 * unknown properties on reading and leaves null fields out on writing, so a partly filled object
 * produces compact JSON. Every field is a boxed type, so an absent value stays null rather than
 * becoming 0 or false. It implements Serializable, so the nested ModelVersionDto must be
 * serializable as well.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MobileCarDto implements Serializable {

	private String licensePlate;
	/**
	 * Held as a CarColor constant; CarColor.getById turns a numeric colour id into one.
	 */
	private CarColor color;
	/**
	 * Year and month are separate nullable Integers; either can be set without the other.
	 */
	private Integer year;
	private Integer month;
	private Boolean imported;
	/**
	 * Stored independently of imported; nothing here clears these when imported is false.
	 */
	private Integer importedYear;
	private Integer importedMonth;
	private String versionExtra;
	/**
	 * Its getDescription builds the full manufacturer, model and version label.
	 */
	private ModelVersionDto modelVersion;
	/**
	 * Counts held as Long; null means the count was not supplied.
	 */
	private Long numberOfImages;
	private Long numberInPortugal;
	private Boolean pictureAvailable;
	/**
	 * Picture size as width and height, kept apart from pictureAvailable, which is a separate
	 * flag.
	 */
	private Integer pictureWidth;
	private Integer pictureHeight;

	private Boolean allowContact;
	
	/**
	 * A text that callers can check alongside or instead of the car data; it is left out of JSON
	 * when null.
	 */
	private String error;


	public Boolean getAllowContact() {
		return allowContact;
	}
	
	public CarColor getColor() {
		return color;
	}
	
	public String getError() {
        return error;
    }

	public Boolean getImported() {
		return imported;
	}

	public Integer getImportedMonth() {
		return importedMonth;
	}

	public Integer getImportedYear() {
		return importedYear;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public ModelVersionDto getModelVersion() {
		return modelVersion;
	}

	public Integer getMonth() {
		return month;
	}

	public Long getNumberInPortugal() {
		return numberInPortugal;
	}

	public Long getNumberOfImages() {
		return numberOfImages;
	}

	public Boolean getPictureAvailable() {
		return pictureAvailable;
	}

	public Integer getPictureHeight() {
		return pictureHeight;
	}

	public Integer getPictureWidth() {
		return pictureWidth;
	}

	public String getVersionExtra() {
		return versionExtra;
	}

	public Integer getYear() {
		return year;
	}

	public void setAllowContact(Boolean allowContact) {
        this.allowContact = allowContact;
    }

	public void setColor(CarColor color) {
		this.color = color;
	}
	
	public void setError(String error) {
        this.error = error;
    }

	public void setImported(Boolean imported) {
		this.imported = imported;
	}

	public void setImportedMonth(Integer importedMonth) {
		this.importedMonth = importedMonth;
	}

	public void setImportedYear(Integer importedYear) {
		this.importedYear = importedYear;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public void setModelVersion(ModelVersionDto modelVersion) {
		this.modelVersion = modelVersion;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public void setNumberInPortugal(Long numberInPortugal) {
		this.numberInPortugal = numberInPortugal;
	}

	public void setNumberOfImages(Long numberOfImages) {
		this.numberOfImages = numberOfImages;
	}

	public void setPictureAvailable(Boolean pictureAvailable) {
		this.pictureAvailable = pictureAvailable;
	}

	public void setPictureHeight(Integer pictureHeight) {
		this.pictureHeight = pictureHeight;
	}

	public void setPictureWidth(Integer pictureWidth) {
		this.pictureWidth = pictureWidth;
	}

	public void setVersionExtra(String versionExtra) {
		this.versionExtra = versionExtra;
	}

	public void setYear(Integer year) {
		this.year = year;
	}
}
