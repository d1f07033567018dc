/*
 * Adds an id, a license plate and a visibility flag to GenericPhotoDto. It is Serializable so it
 * can travel in intents. The boxed types let each field stay null when the server leaves it out.
 */
package com.syrarex.carrosraros.api.dto;

import java.io.Serializable;

public class ServerPhotoDto extends GenericPhotoDto implements Serializable {

    private Long id;

    private String licensePlate;

    private Boolean visibility;

    public Long getId() {
        return id;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public Boolean getVisibility() {
        return visibility;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setVisibility(Boolean visibility) {
        this.visibility = visibility;
    }
}
