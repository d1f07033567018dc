/*
 * Fetches car data through Client GETs: a JSON array of cars for a model version id, or one car's
 * JSON object for a license plate.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class CarClient extends Client {

    private static final String CAR_DETAILS_URL = getAbsoluteUrl("/car/");
    private static final String CARS_BY_MODEL_VERSION_URL = getAbsoluteUrl("/car/modelversion/");

    public CarClient(Context context) {
        super(context);
    }

    public void getAllSearchedCardByModelVersionId(Long id, GenericListener listener) {
        // The Long is appended by string concatenation, so id 42 gives the base URL plus
        // "/car/modelversion/42", and a null id becomes the text "null".
        getJsonArray(CARS_BY_MODEL_VERSION_URL + id, listener);
    }

    /**
     * Get car details.
     *
     * @param licensePlate Car's License Plate.
     * @param listener Callback
     */
    public void getCarDetails(String licensePlate, GenericListener listener) {
        getJson(CAR_DETAILS_URL + licensePlate, listener);
    }

}
