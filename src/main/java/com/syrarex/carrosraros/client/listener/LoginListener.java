/*
 * Handles a successful auth response: it dismisses the dialog, stores whether the account is
 * unlimited, refreshes the API limits and the request counter, marks authentication as completed,
 * then calls Util.reloadRequest and Util.authCheckCompleted and stores the owned cars sent with
 * the response.
 */
package com.syrarex.carrosraros.client.listener;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.api.dto.AuthResponseDto;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONObject;

public class LoginListener extends GenericListener {

    public LoginListener(Context context) {
        super(context);
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {
        super.onSuccessObjectResponse(response);
        try {
            AuthResponseDto authResponse = this.objectMapper.readValue(response.toString(), AuthResponseDto.class);
            SharedPreferences.Editor editor;
            if( authResponse.getUnlimited()!=null && authResponse.getUnlimited().booleanValue() ) {
                // Unlimited accounts get a stored maximum of 999 requests; a false or missing flag
                // only clears IS_UNLIMITED and leaves the stored maximum as it was.
                editor = sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_MAX, 999).putBoolean(Config.IS_UNLIMITED, true);
            } else {
                editor = sharedPreferences.edit().putBoolean(Config.IS_UNLIMITED, false);
            }
            // apply updates the in-memory preferences at once, so later reads through the same
            // preferences already see the new values.
            editor.apply();
            CarUtil.checkApiLimits(this.context);
            Util.updateRequestCounter(this.context);
            //Set auth procedure has completed
            Settings.getInstance().setAuthProcedureCompleted(true);
            if (Settings.getInstance().isAuthProcedureCompleted()) {
                Util.reloadRequest(this.context);
            }
            Util.authCheckCompleted(this.context);
            Util.updateGarage(sharedPreferences,authResponse.getOwnerMobileCarList());
        } catch (IOException e) {
            // If the body cannot be parsed, none of the settings or the garage are updated.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
