/*
 * GETs the full manufacturer list as a JSON array. The URL is fixed, built once when the class
 * loads, and the call takes no parameters.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class ManufacturerClient extends Client {

    private static final String ALL_MANUFACTURER_URL = getAbsoluteUrl("/manufacturer/all/");

    public ManufacturerClient(Context context) {
        super(context);
    }

    public void getAllManufacturers(GenericListener listener) {
        getJsonArray(ALL_MANUFACTURER_URL, listener);
    }

}
