/*
 * Holds an error text and car information text, and Jackson omits whichever is null when writing
 * it.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorDto {
	private String carInformation;
	private String error;
	
	public String getCarInformation() {
		return carInformation;
	}
	
	public String getError() {
		return error;
	}
	
	public void setCarInformation(String carInformation) {
		this.carInformation = carInformation;
	}
	
	public void setError(String error) {
		this.error = error;
	}
}
