/*
 * Maps an owner-profile JSON response into an OwnerDto with the inherited Jackson objectMapper. It
 * then pushes the DTO, its name and its notification flag into the OwnerProfileActivity given at
 * construction. A loading message is set only when the caller asks for a progress dialog.
 */
package com.syrarex.carrosraros.handler;

import com.syrarex.carrosraros.activity.OwnerProfileActivity;
import com.syrarex.carrosraros.api.dto.OwnerDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONObject;

public class OwnerProfileHandler extends GenericListener {

    private OwnerProfileActivity activity;

    public OwnerProfileHandler(OwnerProfileActivity context, Boolean showProgressDialog) {
        super(context);
        activity = context;
        if (showProgressDialog) {
            setLoadingMessage("A carregar dados ...");
        }
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {

        try {
            OwnerDto owner = objectMapper.readValue(response.toString(), OwnerDto.class);
            // The activity is updated only when the handler was built with a non-null activity.
            if(activity != null) {
                activity.setOwner(owner);
                activity.setName(owner.getName());
                activity.setNotification(owner.getEnableNotification());
            }
        } catch (IOException e) {
            // A mapping failure is only recorded to Crashlytics, and the activity keeps its
            // previous values. The base listener below still receives the response in both cases.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onSuccessObjectResponse(response);
    }
}
