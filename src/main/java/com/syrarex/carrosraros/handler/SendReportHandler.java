/*
 * Handles the reply to a report sent from ReportActivity. The constructor sets a sending message
 * and shows the inherited progress dialog at once, so it is up before the request runs. On success
 * the base listener gets the response first, then the report-sent alert opens.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;
import android.app.ProgressDialog;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.ReportActivity;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;

import org.json.JSONObject;

public class SendReportHandler extends GenericListener {

    private ReportActivity activity;

    public SendReportHandler(ReportActivity context) {
        super(context);
        setLoadingMessage("A enviar ...");
        // The inherited progressDialog may be null, so it is shown only if one exists.
        ProgressDialog dialog = progressDialog;
        if (null != dialog)
            dialog.show();
        activity = context;
    }

    @Override
    public void onSuccessObjectResponse(JSONObject response) {
        super.onSuccessObjectResponse(response);
        if (activity instanceof Activity) {
            Util.generateAlertDialog(activity, context.getString(R.string.report_sent_message_successfully), true);
        }
    }
}
