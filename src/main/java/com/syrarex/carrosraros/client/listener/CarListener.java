/*
 * Handles the server's answer to a license plate lookup. Constructing it shows the progress dialog
 * at once when the context is an Activity. A car response is counted against the request quota,
 * saved to history with its data and opened in the car screen. An error response may be counted,
 * is saved to history by plate only, and is shown through this class's showErrorMessage, which
 * also receives the error codes that GenericListener.onErrorResponse reports. Request counters and
 * today's searches live in the default shared preferences.
 */
package com.syrarex.carrosraros.client.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Toast;

import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListener extends GenericListener {

    /**
     * Set only when the context is an Activity; when null, showErrorMessage shows no dialog.
     */
    private Activity activity;
    private String licensePlate;
    private SharedPreferences sharedPreferences;

    public CarListener(Context context, String licensePlate) {
        super(context);
        if(context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.licensePlate = licensePlate;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.setLoadingMessage("Por favor aguarde ...");
    }

    /**
     * Positive-button action for errors that still have detail to show: it closes the alert and
     * opens the car screen for this listener's plate.
     */
    private void openCarDetails(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
        CarUtil carUtil = new CarUtil(this.activity);
        carUtil.startActivity(licensePlate);
    }

    /**
     * Example: a stored count of 3 for a plate not yet requested today and not owned becomes 4;
     * otherwise the same 3 is written back. A missing count starts at 0.
     */
    private void increaseRequestCount() {
        Integer requestCount = sharedPreferences.getInt(Config.SETTINGS_REQUEST_COUNT, 0);
        //Only increase request counter IF the car has never been requested today and it is not the owner that is requesting
        if(!CarUtil.requestedToday(this.licensePlate) && !CarUtil.isOwner(this.licensePlate)) {
            requestCount++;
        }
        sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_COUNT, requestCount).apply();
    }

    /**
     * Marks the quota as used up by setting the count equal to the stored maximum, which is 0 when
     * unset; for example, a maximum of 10 writes a count of 10.
     */
    private void maxRequestExhausted() {
        Integer requestMax = sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0);
        Integer requestCount = requestMax;
        sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_COUNT, requestCount).apply();
    }

    private void saveLicensePlateHistory() {
        saveLicensePlateHistory(null);
    }
    private void saveLicensePlateHistory(MobileCarDto carDto) {
        saveTodaySearch(licensePlate);
        if(carDto == null) {
            // With no car data, the history entry is this listener's plate. An empty value is
            // skipped.
            if (!licensePlate.isEmpty()) {
                CarUtil carUtil = new CarUtil(this.activity);
                carUtil.saveLicensePlateInHistory(licensePlate);
            }
        } else {
            CarUtil carUtil = new CarUtil(this.activity);
            carUtil.saveLicensePlateInHistory(carDto.getLicensePlate(), carDto);
        }
    }

    private void saveTodaySearch(String licensePlate) {
        // A copy is changed and written, since Android must not see the set it returned modified.
        Set<String> todaySearch = new HashSet<>(sharedPreferences.getStringSet("licensePlateSearchedToday",new HashSet<String>()));
        if(!todaySearch.contains(licensePlate)) {
            todaySearch.add(licensePlate);
        }
        sharedPreferences.edit().putStringSet("licensePlateSearchedToday", todaySearch).apply();
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {
        // A body with an "error" field is a failure reported inside a successful HTTP response.
        if (response.has("error")) {
            String errorCode=null;
            try {
                errorCode = response.getString("error");

                //Handle request error
                switch (errorCode) {
                    case "CAR_WITH_ACCESS_DENIED":
                    case "CANCELED_LICENSE_PLATE":
                    case "TRY_AGAIN_LATER":
                    case "NO_INFORMATION":
                        // Only these four codes use up a request; any other code reaches the
                        // default without counting.
                        increaseRequestCount();
                    default:
                        break;
                }
                // The plate is saved to history and to today's searches even on error.
                saveLicensePlateHistory();
                showErrorMessage(errorCode);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                MobileCarDto car = this.objectMapper.readValue(response.toString(), MobileCarDto.class);
                // Counting runs before the history save adds the plate to today's searches.
                increaseRequestCount();
                saveLicensePlateHistory(car);
                CarUtil carUtil = new CarUtil(this.activity);
                // If readValue fails, the car is neither counted nor saved, and a toast reports
                // the parse error instead.
                carUtil.startActivity(car);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(this.context, this.context.getString(R.string.json_error_processing), Toast.LENGTH_LONG).show();
            }
        }
        // This override does not call super, so the dialog is dismissed here after either branch.
        if( this.progressDialog != null ) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    void showErrorMessage(String errorCode) {
        // Codes not listed below, including MAX_RETRIES_AUTH from GenericListener, keep this
        // unknown-error text.
        String errorMessage = this.context.getString(R.string.UNKNOWN_ERROR);
        boolean showDetailError = false;
        if(errorCode!= null) {
            switch (errorCode) {
                case "FETCHING":
                    errorMessage = this.context.getString(R.string.FETCHING_INFO);
                    break;
                case "CANCELED_LICENSE_PLATE":
                    errorMessage = this.context.getString(R.string.CANCELED_LICENSE_PLATE);
                    // Codes with detail swap the OK button for one that opens the car screen.
                    showDetailError = true;
                    break;
                case "NO_INFORMATION":
                case "CAR_WITH_ACCESS_DENIED":
                    errorMessage = this.context.getString(R.string.NO_INFORMATION);
                    showDetailError = true;
                    break;
                case "NETWORK_ERROR":
                    errorMessage = this.context.getString(R.string.NETWORK_ERROR);
                    break;
                case "OFFLINE":
                    errorMessage = this.context.getString(R.string.OFFLINE);
                    break;
                case "NOT_PORTUGAL":
                    errorMessage = this.context.getString(R.string.NOT_PORTUGAL);
                    break;
                //Specific errors
                case "AUTH_MISSING":
                    errorMessage = this.context.getString(R.string.AUTH_MISSING);
                    break;
                case "MAX_REQUEST":
                    errorMessage = this.context.getString(R.string.MAX_REQUEST);
                    // MAX_REQUEST also pins the local counter to the maximum.
                    maxRequestExhausted();
                    break;
                case "DEVICE_ID_NOT_FOUND":
                    errorMessage = this.context.getString(R.string.DEVICE_ID_NOT_FOUND);
                    break;
                case "TRY_AGAIN_LATER":
                    errorMessage = this.context.getString(R.string.TRY_AGAIN_LATER);
                    break;
                default:
                    break;
            }
            // The counter display is refreshed for any non-null code, after maxRequestExhausted
            // may have changed it.
            Util.updateRequestCounter(this.context);
        }

        //If context is activity
        if(this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setPositiveButton(R.string.ok_message, (dialog, id) -> dialog.cancel());
            if (showDetailError == true) {
                // A second setPositiveButton replaces the first, so the button opens the car
                // details instead of only closing.
                builder.setPositiveButton(R.string.ok_message, (dialog, id) -> openCarDetails(dialog, id));
            }

            // The message is parsed as HTML, so the string resources may carry markup.
            builder.setMessage(Html.fromHtml(
                    errorMessage));
            AlertDialog dialog = builder.create();
            // The dialog cannot be dismissed by back or outside taps, so the user must press the
            // button.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
