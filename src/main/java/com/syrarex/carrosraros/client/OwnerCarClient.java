/*
 * Reads and updates owner car records: a GET for one car by id, a GET for all cars as a JSON
 * array, and a PUT of a serialized OwnerCarDto. The base "/owner/car/" URL serves both the GET by
 * id, with the id appended, and the PUT, which has no id in the path.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.api.dto.OwnerCarDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerCarClient extends Client {

    private static final String MY_CARS_URL = getAbsoluteUrl("/owner/car/all/");
    private static final String MY_CAR_URL = getAbsoluteUrl("/owner/car/");

    public OwnerCarClient(Context context) {
        super(context);
    }

    /**
     * Get owner car by id.
     *
     * @param id       Car id
     * @param listener Callback
     */
    public void getMyCar(Long id, GenericListener listener) {
        getJson(MY_CAR_URL + id, listener);
    }

    /**
     * Get all owner cars.
     *
     * @param listener Callback
     */
    public void getMyCars(GenericListener listener) {
        getJsonArray(MY_CARS_URL, listener);
    }

    /**
     * Update owner car information.
     *
     * @param myCar    OwnerCarDto
     * @param listener Callback
     */
    public void updateMyCar(OwnerCarDto myCar, GenericListener listener) {
        try {
            // Util.objectMapper writes the DTO as a JSON string, which is then parsed into a
            // JSONObject because the Volley request takes a JSONObject body.
            String carString = Util.objectMapper.writeValueAsString(myCar);
            JSONObject carObject = new JSONObject(carString);
            put(MY_CAR_URL, carObject, listener);
        } catch (IOException | JSONException e) {
            // On a write or parse failure the error is only recorded to Crashlytics. put is never
            // called, so the listener gets no callback.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
