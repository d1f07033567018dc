/*
 * Carries a new picture for upload: the image as a String, its filename, a location, an
 * allowAppUse flag and the car's licensePlate. PhotoClient.uploadPhoto writes it to a string with
 * Util.objectMapper, parses that into a JSONObject and POSTs it to the picture upload URL, so the
 * JSON property names follow these getters.
 */
package com.syrarex.carrosraros.api.dto;

import java.io.Serializable;

public class PictureUploadDto implements Serializable {

    private String image;

    private String filename;

    private String location;

    private Boolean allowAppUse;

    private String licensePlate;

    public Boolean getAllowAppUse() {
        return allowAppUse;
    }

    public String getFilename() {
        return filename;
    }

    public String getImage() {
        return image;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getLocation() {
        return location;
    }

    public void setAllowAppUse(Boolean allowAppUse) {
        this.allowAppUse = allowAppUse;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
