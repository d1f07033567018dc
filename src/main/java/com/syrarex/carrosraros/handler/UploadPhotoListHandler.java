/*
 * Maps a JSON array of uploaded photos into UploadPhotoDto objects and routes them by the
 * activity's type. For ImagesActivity the list is stored and the upload-photos flag is set. For
 * PhotoHistory the items go to loadImages, the loading-more flag is cleared, and an empty page
 * marks the end of data. Any other activity receives nothing, and the base listener gets the
 * response in every case.
 */
package com.syrarex.carrosraros.handler;

import android.app.Activity;

import com.syrarex.carrosraros.activity.ImagesActivity;
import com.syrarex.carrosraros.activity.PhotoHistory;
import com.syrarex.carrosraros.api.dto.GenericPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UploadPhotoListHandler extends GenericListener {

    private Activity activity;

    public UploadPhotoListHandler(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void onSuccessArrayResponse(JSONArray response) {
        try {
            List<UploadPhotoDto> uploadPhotoDtos = objectMapper.readValue(response.toString(), new TypeReference<List<UploadPhotoDto>>() {
            });

            if (activity instanceof ImagesActivity) {
                ((ImagesActivity) activity).setUploadPhotoDtoList(uploadPhotoDtos);
                ((ImagesActivity) activity).setUploadPhotosDone(true);
            } else if (activity instanceof PhotoHistory) {
                // The copy widens the element type, because loadImages takes an ArrayList of
                // GenericPhotoDto.
                ArrayList<GenericPhotoDto> list = new ArrayList<>(uploadPhotoDtos);
                ((PhotoHistory) activity).loadImages(list);
                ((PhotoHistory) activity).setLoadingMore(false);
                // A page with zero items stops further loading. A page of, say, 10 items leaves
                // loading enabled.
                if (uploadPhotoDtos.size() == 0) {
                    ((PhotoHistory) activity).setStopLoadingData(true);
                }
            }

        } catch (IOException e) {
            // On a parse failure no list is set, but PhotoHistory may load more again.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (activity instanceof PhotoHistory) {
                ((PhotoHistory) activity).setLoadingMore(false);
            }
        }
        super.onSuccessArrayResponse(response);
    }

}
