/*
 * Reports the result of saving settings with short toasts: an error message on a Volley error and
 * a saved message on an object response. Neither override calls the base listener.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syrarex.carrosraros.client.listener.GenericListener;

import org.json.JSONObject;

public class SettingsJsonHandler extends GenericListener {

    public SettingsJsonHandler(Activity context) {
        super(context);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(context, "Aconteceu um erro ao guardar as definições!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {
        Toast.makeText(context, "Definições guardadas!", Toast.LENGTH_SHORT).show();
    }
}
