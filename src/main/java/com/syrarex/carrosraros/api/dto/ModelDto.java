/*
 * Describes a vehicle model with id, name, a type id and its manufacturer.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class ModelDto implements Serializable {
	private Long id;

	private String name;

	private Long typeId;

	private ManufacturerDto manufacturer;

	/**
	 * Ignored by Jackson so it never appears in JSON. With manufacturer name "A" and name "B" it
	 * returns "A B"; with no manufacturer it returns an empty string, not null.
	 */
	@JsonIgnore
	public String getDescription() {
		return manufacturer != null ? (manufacturer.getName() + " " + getName()) : "";
	}

	public Long getId() {
		return id;
	}

	public ManufacturerDto getManufacturer() {
		return manufacturer;
	}

	public String getName() {
		return name;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setManufacturer(ManufacturerDto manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}
}
