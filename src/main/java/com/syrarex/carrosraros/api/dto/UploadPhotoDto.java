/*
 * Describes an uploaded photo, adding to GenericPhotoDto its id, its original and server file
 * names, the image, the uploader email, the insert time, a location, verification state and
 * several Boolean flags. PhotoClient.updateUploadPhoto writes it with Util.objectMapper, parses
 * the result into a JSONObject and PUTs it to the picture upload URL. The getters and setters only
 * store and return values.
 */
package com.syrarex.carrosraros.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

/**
 * Tells Jackson to leave every null property out of the JSON it writes. A field the caller never
 * set, such as a null visibility, is therefore absent from the output rather than sent as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UploadPhotoDto extends GenericPhotoDto implements Serializable {

    /**
     * A Long wrapper, so a photo that has no id yet leaves it null, and the annotation above keeps
     * it out of the output.
     */
    private Long id;

    private String filename;

    private String serverFilename;

    private String image;

    private String email;

    private Boolean visibility;

    private Date dateTimeInserted;

    private String location;

    private Boolean verified;

    /**
     * Separate from deviceLicensePlate: the two plates are set and read independently, and nothing
     * here keeps them in step.
     */
    private String verifiedLicensePlate;

    private String deviceLicensePlate;

    private String deviceId;

    private Boolean allowAppUse;

    private Boolean serverSend;

    private Boolean deleted;

    public Boolean getAllowAppUse() {
        return allowAppUse;
    }

    public Date getDateTimeInserted() {
        return dateTimeInserted;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLicensePlate() {
        return deviceLicensePlate;
    }

    public String getEmail() {
        return email;
    }

    public String getFilename() {
        return filename;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getServerFilename() {
        return serverFilename;
    }

    public Boolean getServerSend() {
        return serverSend;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getVerifiedLicensePlate() {
        return verifiedLicensePlate;
    }

    public Boolean getVisibility() {
        return visibility;
    }

    public void setAllowAppUse(Boolean allowAppUse) {
        this.allowAppUse = allowAppUse;
    }

    public void setDateTimeInserted(Date dateTimeInserted) {
        this.dateTimeInserted = dateTimeInserted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceLicensePlate(String deviceLicensePlate) {
        this.deviceLicensePlate = deviceLicensePlate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setServerFilename(String serverFilename) {
        this.serverFilename = serverFilename;
    }

    public void setServerSend(Boolean serverSend) {
        this.serverSend = serverSend;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setVerifiedLicensePlate(String verifiedLicensePlate) {
        this.verifiedLicensePlate = verifiedLicensePlate;
    }

    public void setVisibility(Boolean visibility) {
        this.visibility = visibility;
    }
}
