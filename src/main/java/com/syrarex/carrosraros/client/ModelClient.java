/*
 * GETs the models of one manufacturer as a JSON array by appending the manufacturer id to the
 * model URL, e.g. id 7 gives "/model/all/7".
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class ModelClient extends Client {

    private static final String MODEL_BY_MANUFACTURER_URL = getAbsoluteUrl("/model/all/");

    public ModelClient(Context context) {
        super(context);
    }

    public void getAllModelsByManufacturerId(Long id, GenericListener listener) {
        getJsonArray(MODEL_BY_MANUFACTURER_URL + id, listener);
    }

}
