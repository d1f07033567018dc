/*
 * Sends a user report to the server's report endpoint: the DTO is serialized with the shared
 * Jackson mapper, parsed again into an org.json object, and handed to the inherited postJson.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.api.dto.ReportDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient extends Client {
    private static final String REPORT_URL = Client.getAbsoluteUrl("/report/");

    public ReportClient(Context context) {
        super(context);
    }

    public void addReport(ReportDto reportDto, GenericListener listener) {
        try {
            String requestString = Util.objectMapper.writeValueAsString(reportDto);
            JSONObject reportObject = new JSONObject(requestString);
            postJson(REPORT_URL, reportObject, listener);

        } catch (IOException | JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
