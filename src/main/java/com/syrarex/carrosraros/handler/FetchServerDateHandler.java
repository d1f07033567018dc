/*
 * Records the day of a request count and resets or caps that count from the server's date. A
 * success object with a "dateTime" key passes its string to setServerDate. That method stores
 * today's local date and then sets the count, both in the default shared preferences. A missing
 * key does nothing, a read error is only recorded, and the inherited success handler is not
 * called.
 */
package com.syrarex.carrosraros.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchServerDateHandler extends GenericListener {
    private SharedPreferences sharedPreferences;

    public FetchServerDateHandler(Context context) {
        super(context);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void setServerDate(String serverDate) {

        String today =
                DateFormat.format("yyyy-MM-dd", new Date()).toString();

        this.sharedPreferences.edit().putString(Config.SETTINGS_REQUEST_DATE, today).apply();

        SharedPreferences.Editor editor = null;
        // A server string equal to today's yyyy-MM-dd text, or null, sets the count to 0. Any
        // other text copies SETTINGS_REQUEST_MAX into the count, or 0 if that value was never
        // stored.
        if ((serverDate != null && serverDate.equals(today)) || (serverDate == null)) {
            editor = this.sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_COUNT, 0);
        } else {
            Integer maxReq = this.sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0);
            editor = this.sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_COUNT, maxReq);
        }

        editor.apply();
    }

    @Override
    public void onSuccessObjectResponse(JSONObject responseJsonObj) {

        if (responseJsonObj.has("dateTime")) {
            try {
                String serverDate = responseJsonObj.getString("dateTime");
                setServerDate(serverDate);
            } catch (JSONException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
}
