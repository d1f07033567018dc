/*
 * Links an owner to one car: the record and owner ids, an active flag, visibility and contact
 * levels, two notification flags, the plate and an optional embedded MobileCarDto. All fields are
 * nullable boxed or object types, and every field has a plain getter and setter. Serializable, so
 * the nested MobileCarDto and the two enums travel with it.
 */
package com.syrarex.carrosraros.api.dto;

import java.io.Serializable;

public class OwnerCarDto implements Serializable
{
    private Long id;

    private Long ownerId;

    private Boolean active;

    /**
     * One of the six OwnerCarVisibility levels, from NONE (id 0) to PUBLIC (id 5).
     */
    private OwnerCarVisibility visibility;

    /**
     * Uses OwnerContact, which has the same six level names and ids as visibility but is a
     * separate type, so values are not interchangeable.
     */
    private OwnerContact contact;

    /**
     * Boolean flags; null is kept distinct from false.
     */
    private Boolean notificationSearch;

    private Boolean notificationImage;

    /**
     * Stored apart from car; setting one does not change the other's plate.
     */
    private String licensePlate;

    private MobileCarDto car;

    public Boolean getActive()
    {
        return active;
    }

    public MobileCarDto getCar()
    {
        return car;
    }

    public OwnerContact getContact()
    {
        return contact;
    }

    public Long getId()
    {
        return id;
    }

    public String getLicensePlate()
    {
        return licensePlate;
    }

    public Boolean getNotificationImage()
    {
        return notificationImage;
    }

    public Boolean getNotificationSearch()
    {
        return notificationSearch;
    }

    public Long getOwnerId()
    {
        return ownerId;
    }

    public OwnerCarVisibility getVisibility()
    {
        return visibility;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public void setCar(MobileCarDto car)
    {
        this.car = car;
    }

    public void setContact(OwnerContact contact)
    {
        this.contact = contact;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setLicensePlate(String licensePlate)
    {
        this.licensePlate = licensePlate;
    }

    public void setNotificationImage(Boolean notificationImage)
    {
        this.notificationImage = notificationImage;
    }

    public void setNotificationSearch(Boolean notificationSearch)
    {
        this.notificationSearch = notificationSearch;
    }

    public void setOwnerId(Long ownerId)
    {
        this.ownerId = ownerId;
    }

    public void setVisibility(OwnerCarVisibility visibility)
    {
        this.visibility = visibility;
    }
}
