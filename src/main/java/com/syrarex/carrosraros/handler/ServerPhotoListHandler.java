/*
 * Loads the list of server photos for ImagesActivity. The JSON array is mapped into ServerPhotoDto
 * objects, stored on the activity, and the server-photos flag is set to done. After that the base
 * listener receives the response. The activity is cast to ImagesActivity without a type check, so
 * the handler must be built with one.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;

import com.syrarex.carrosraros.activity.ImagesActivity;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class ServerPhotoListHandler extends GenericListener {

    Activity activity;

    public ServerPhotoListHandler(Activity context) {
        super(context);
        activity = context;
        setLoadingMessage("A carregar lista de imagens ...");
    }

    @Override
    public void onSuccessArrayResponse(JSONArray response) {
        try {
            List<ServerPhotoDto> serverPhotoDtos = objectMapper.readValue(response.toString(), new TypeReference<List<ServerPhotoDto>>() {});
            ((ImagesActivity)activity).setServerPhotoDtoList(serverPhotoDtos);
            ((ImagesActivity)activity).setServerPhotosDone(true);
        } catch (IOException e) {
            // On a parse failure nothing is stored and the done flag stays unset, but the base
            // listener still gets the response below.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        super.onSuccessArrayResponse(response);
    }
}
