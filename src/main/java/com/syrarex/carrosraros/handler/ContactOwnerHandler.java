/*
 * Response listener for owner-contact requests. The constructor prepares a single dialog builder
 * whose OK button only cancels the dialog. Each successful reply first runs the base listener's
 * handling, then builds and shows a new dialog with the sent message.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.client.listener.GenericListener;

import org.json.JSONObject;

/**
 * Shows a confirmation dialog when an owner-contact request succeeds.
 */
public class ContactOwnerHandler extends GenericListener {

    private AlertDialog.Builder builder;

    public ContactOwnerHandler(Activity context) {
        super(context);
        setLoadingMessage("Por favor aguarde ...");

        builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.ok_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {
        super.onSuccessObjectResponse(response);
        builder.setMessage(R.string.owner_contact_sent);
        final AlertDialog alert = builder.create();
        // Not cancelable, so the dialog closes only through the OK button.
        alert.setCancelable(false);
        alert.show();
    }
}
