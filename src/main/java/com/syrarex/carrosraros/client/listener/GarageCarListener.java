/*
 * Response handler for owner car requests: the base success handling runs first, dismissing any
 * progress dialog, and then, when the context is a GarageCarActivity, the body is parsed as an
 * OwnerCarDto and passed to its updateSettings.
 */
package com.syrarex.carrosraros.client.listener;

import android.content.Context;

import com.android.volley.Response;
import com.syrarex.carrosraros.activity.GarageCarActivity;
import com.syrarex.carrosraros.api.dto.OwnerCarDto;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONObject;

public class GarageCarListener extends GenericListener {

    public GarageCarListener(Context context) {
        super(context);
    }

    @Override
    public Response.Listener<JSONObject> onSuccessObject() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onSuccessObjectResponse(response);
                if(context instanceof GarageCarActivity) {
                    try {
                        OwnerCarDto ownerCar = Util.objectMapper.readValue(response.toString(), OwnerCarDto.class);
                        ((GarageCarActivity)context).updateSettings(ownerCar);
                    } catch (IOException e) {
                        // A parse failure is only recorded; the activity is left as it was.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        };

    }
}
