/*
 * GETs a family's model versions as a JSON array. Unlike the sibling clients, the URL is an
 * instance field, built again for each client object.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class ModelVersionClient extends Client {

    private final String VERSION_BY_FAMILY_URL = getAbsoluteUrl("/modelversion/all/");

    public ModelVersionClient(Context context) {
        super(context);
    }

    public void getAllVersionsByFamilyId(Long id, GenericListener listener) {
        getJsonArray(VERSION_BY_FAMILY_URL + id, listener);
    }

}
