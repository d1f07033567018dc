/*
 * Plain mutable holder of three strings: order id, purchase token and developer payload. Each has
 * a getter and a setter with no checks, so any of them stays null until it is set.
 */
package com.syrarex.carrosraros.api.android;

/**
 * One in-app purchase as sent to the server on authentication.
 */
public class PurchaseDto {

    private String orderId;

    private String token;

    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
