/*
 * Holds one report as a plain Serializable bean: who sent it (email, ipAddress), when (dateTime),
 * which car and picture it concerns, its ReportType, a message and an archived flag. Every field
 * is a nullable wrapper or reference, and the accessors only store and return values, with no
 * checks.
 */
package com.syrarex.carrosraros.api.dto;

import java.io.Serializable;
import java.util.Date;

public class ReportDto implements Serializable {

    private Long id;

    private String email;

    private String ipAddress;

    private Date dateTime;

    private String licensePlate;

    private String pictureId;

    /**
     * Stored as the enum constant; ReportType.getId gives its numeric code, and ReportType.getById
     * turns a code back into a constant.
     */
    private ReportType type;

    private String message;

    /**
     * A Boolean wrapper rather than boolean, so an unset value stays null instead of reading as
     * false.
     */
    private Boolean archived;

    public Boolean getArchived() {
        return archived;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getMessage() {
        return message;
    }

    public String getPictureId() {
        return pictureId;
    }

    public ReportType getType() {
        return type;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setType(ReportType type) {
        this.type = type;
    }
}
