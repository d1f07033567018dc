/*
 * GETs the model families of one model as a JSON array. The id is concatenated after
 * "/modelfamily/all/", so a null id becomes "null".
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class ModelFamilyClient extends Client {

    private static final String MODEL_FAMILY_BY_MODEL_URL = getAbsoluteUrl("/modelfamily/all/");

    public ModelFamilyClient(Context context) {
        super(context);
    }

    public void getAllFamiliesByModelId(Long id, GenericListener listener) {
        getJsonArray(MODEL_FAMILY_BY_MODEL_URL + id, listener);
    }

}
