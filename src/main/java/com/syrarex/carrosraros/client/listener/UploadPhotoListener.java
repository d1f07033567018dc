/*
 * Reports how a photo upload ended with an alert dialog. Both callbacks run the inherited handler
 * first and then do nothing more unless the context is an Activity. On error, the "error" code in
 * the JSON error body picks the message, falling back to the unknown-error text. The NO_EMAIL case
 * also updates and deletes the stored Facebook and Google entries in Settings and sets the flag
 * passed to the dialog.
 */
package com.syrarex.carrosraros.client.listener;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoListener extends GenericListener {
    public UploadPhotoListener(Context context) {
        super(context);
        this.setLoadingMessage("A enviar imagem ...");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        if (this.context instanceof Activity) {
            Boolean isEmailProvidedError = false;
            // The progress dialog is dismissed before the alert is built below.
            progressDialog.dismiss();

            JSONObject jsonError = this.getJsonErrorObject(error);
            String msg = context.getString(R.string.UNKNOWN_ERROR);

            // A missing body, a missing "error" key or an unlisted code all leave msg as
            // UNKNOWN_ERROR. For example, "NO_IMAGE" maps to the NO_IMAGE_SENT string, while any
            // other code passes through the switch unchanged.
            if (jsonError != null) {
                if (jsonError.has("error")) {
                    try {
                        switch (jsonError.getString("error")) {
                            case "NO_EMAIL":
                                isEmailProvidedError = true;
                                msg = context.getString(R.string.NO_EMAIL);
                                Settings.getInstance().setFacebookChecked("", true);
                                Settings.getInstance().setGoogleChecked("", true);
                                Settings.getInstance().deleteGoogle();
                                Settings.getInstance().deleteFacebook();
                                break;
                            case "NO_IMAGE":
                                msg = context.getString(R.string.NO_IMAGE_SENT);
                                break;
                            case "MAX_REQUEST":
                                msg = context.getString(R.string.MAX_REQUEST);
                                break;
                        }
                    } catch (JSONException e) {
                        // msg keeps whatever value it had, and the alert below is still shown.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            Util.generateAlertDialog(context, msg, isEmailProvidedError);
        }
    }

    @Override
    public void onSuccessObjectResponse(JSONObject jsonResponse) {
        super.onSuccessObjectResponse(jsonResponse);

        if (this.context instanceof Activity) {
            String msg = this.context.getString(R.string.image_successfully_sent);
            // Success always passes true as the dialog's third argument, while errors pass true
            // only for NO_EMAIL.
            Util.generateAlertDialog(this.context, msg, true);
        }
    }
}
