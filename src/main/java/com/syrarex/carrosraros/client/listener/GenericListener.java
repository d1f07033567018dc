/*
 * Base callback for Volley requests made by the client classes. onError and the onSuccess methods
 * give Volley method references that call the overridable handlers, so subclasses change behavior
 * by overriding onSuccessObjectResponse, onErrorResponse or showErrorMessage. The shared state is
 * the context, the default shared preferences, the common Jackson mapper and, for Activity
 * contexts only, a non-cancelable progress dialog that each base handler dismisses. Error handling
 * sorts failures into re-authentication, token reset or an error message, going by connection
 * state, HTTP status and the "error" field of the body.
 */
package com.syrarex.carrosraros.client.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.client.UserClient;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericListener {

    protected Context context;
    protected SharedPreferences sharedPreferences;
    protected ObjectMapper objectMapper = Util.objectMapper;
    /**
     * Null unless the context is an Activity, so each use checks for null first.
     */
    protected ProgressDialog progressDialog;

    public GenericListener(Context context) {
        this.context = context;
        if( context instanceof  Activity ) {
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setCancelable(false);
        }
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the body parsed as JSON, or null when there is no response, no body, or a body that
     * is not a JSON object. The bytes are decoded with the platform default charset.
     */
    protected JSONObject getJsonErrorObject(VolleyError error){
        JSONObject jsonResponse = null;
        try {
            if(error.networkResponse != null && error.networkResponse.data != null ) {
            String responseBody = new String(error.networkResponse.data);
            jsonResponse = new JSONObject(responseBody);
            }
        }
        catch (JSONException e) {
            // Body is not JSON, no error object
        }
        return jsonResponse;
    }

    public Response.ErrorListener onError() {
        return this::onErrorResponse;
    }

    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed first so it is not left up while a message or re-authentication
        // follows.
        if(this.progressDialog!=null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        String errorMessage=null;
        final String email = PreferenceManager.getDefaultSharedPreferences(this.context).getString("email", null);
        FirebaseCrashlytics.getInstance().setUserId(email);

        // A connection failure becomes the NETWORK_ERROR code shown at the end.
        if( error instanceof NoConnectionError ) {
            FirebaseCrashlytics.getInstance().recordException(error);
            errorMessage = "NETWORK_ERROR";
        } else {
            NetworkResponse networkResponse = error.networkResponse;
            // No HTTP response but not a connection error: the request is not retried here; the
            // device re-authenticates through UserClient and LoginListener instead, and no message
            // is shown.
            if (networkResponse == null) {
                FirebaseCrashlytics.getInstance().log(error.getMessage() + "");
                UserClient userClient = new UserClient(this.context);
                userClient.authenticate(new LoginListener(this.context));
                return;
            } else {
                int statusCode = networkResponse.statusCode;
                JSONObject errorObject = getJsonErrorObject(error);
                // A 403 whose body names AUTH_MISSING triggers re-authentication; any other named
                // 403 code goes straight to showErrorMessage. A 403 without a JSON "error" field
                // falls to the final else as an unknown error.
                if(statusCode ==403  && errorObject!=null && errorObject.has("error")  ) {

                    try {
                        String error403Message = errorObject.getString("error");
                        //It was not authenticated
                        if("AUTH_MISSING".equals(error403Message)) {
                            UserClient userClient = new UserClient(this.context);
                            userClient.authenticate(new LoginListener(this.context));
                        } else {
                            showErrorMessage(errorObject.getString("error"));
                        }
                        return;
                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return;
                    }
                } else if(statusCode == 410) {
                    Toast toast = Toast.makeText(this.context, "A renovar a autenticação, por favor aguarde.", Toast.LENGTH_LONG);
                    toast.show();
                    if (errorObject != null && errorObject.has("requests")) {
                        try {
                            int requests = errorObject.getInt("requests");
                            // Example: "requests": 3 with a stored Facebook token first expires
                            // the current Facebook token; a value of 2 or less leaves it.
                            if( requests > 2) {
                                if (Settings.getInstance().hasFacebookToken()) {
                                    AccessToken.expireCurrentAccessToken();
                                }
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    Settings.getInstance().deleteFacebook();
                    Settings.getInstance().deleteGoogle();
                    AccessToken.refreshCurrentAccessTokenAsync();
                    return;
                } else if( statusCode == 429 ) {
                    // Shown as the MAX_RETRIES_AUTH message by showErrorMessage.
                    errorMessage = "MAX_RETRIES_AUTH";
                    FirebaseCrashlytics.getInstance().log("429 - Email: " + email );
                }
                else {
                    FirebaseCrashlytics.getInstance().log(statusCode + "");
                    // This is already display text rather than a code, so showErrorMessage falls
                    // to its default and shows the same unknown-error text.
                    errorMessage = this.context.getString(R.string.UNKNOWN_ERROR);
                }
            }
        }
        showErrorMessage(errorMessage);
    }

    public Response.Listener<JSONArray> onSuccessArray() {
        return this::onSuccessArrayResponse;
    }

    public void onSuccessArrayResponse(JSONArray response){
        if(this.progressDialog!=null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public Response.Listener<byte[]> onSuccessImage() {
        return this::onSuccessImageResponse;
    }
    public void onSuccessImageResponse(byte[] response){
        if(this.progressDialog!=null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public Response.Listener<JSONObject> onSuccessObject() {
        return this::onSuccessObjectResponse;
    }
    public void onSuccessObjectResponse(JSONObject response) {
        if(this.progressDialog!=null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Also shows the dialog at once when there is one; without an Activity context it does
     * nothing.
     */
    public void setLoadingMessage(String message) {
        if( this.progressDialog != null ) {
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
        }
    }

    /**
     * Turns an error code into a message. An Activity context gets an alert dialog; any other
     * context gets a broadcast to this app, which BaseActivity receives, carrying the message under
     * "json".
     */
    void showErrorMessage(String errorCode) {
        String errorMessage;

        // Unlisted codes get the unknown-error text.
        switch (errorCode) {
            case "NO_MORE_TODAY":
                errorMessage = "Atingiu o limite de pedidos por dia, por favor tente amanha.";
                break;
            case "NETWORK_ERROR":
                errorMessage = this.context.getString(R.string.NETWORK_ERROR);
                break;
            case "OFFLINE":
                errorMessage = this.context.getString(R.string.OFFLINE);
                break;
            case "NOT_PORTUGAL":
                errorMessage = this.context.getString(R.string.NOT_PORTUGAL);
                // NOT_PORTUGAL also turns on the block-connections setting.
                Settings.getInstance().setBlockConnections(true);
                break;
            //Specific errors
            case "NO_EMAIL":
                errorMessage = "Autenticação inválida.";
                break;
            case "ALREADY_REQUESTED":
                errorMessage = "Este pedido já foi efectuado por sí para este veículo.";
                break;
            case "MAX_RESULT":
                errorMessage = this.context.getString(R.string.MAX_REQUEST);
                break;
            case "MAX_RETRIES_AUTH":
                errorMessage = this.context.getString(R.string.MAX_RETRIES_AUTH);
                break;
            default:
                errorMessage = this.context.getString(R.string.UNKNOWN_ERROR);
                break;
        }

        if( this.context instanceof Activity) {
            Util.generateAlertDialog(this.context, errorMessage, false);
        } else {
            final Intent intent = new Intent("com.syrarex.carrosraros.JSON_MESSAGE");
            intent.putExtra("json", errorMessage);
            // Limits delivery to receivers in this app's package.
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        }
    }
}
