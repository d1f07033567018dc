/*
 * A serializable pairing of a licence plate with its MobileCarDto. Two items count as equal when
 * their plates match, whatever their DTOs hold.
 */
package com.syrarex.carrosraros.model;

import com.syrarex.carrosraros.api.dto.MobileCarDto;

import java.io.Serializable;

public class CarHistoryItem implements Serializable {

    private String licensePlate;
    private MobileCarDto mobileCarDto;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CarHistoryItem) {
            CarHistoryItem item = (CarHistoryItem) obj;
            // Only the plate is compared, so items with the same plate and different DTOs are
            // equal. This item's plate must be non-null.
            return licensePlate.equals(item.getLicensePlate());
        }
        return false;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public MobileCarDto getMobileCarDto() {
        return mobileCarDto;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setMobileCarDto(MobileCarDto mobileCarDto) {
        this.mobileCarDto = mobileCarDto;
    }
}
