/*
 * Drives one horizontal progress dialog shared across the app to show how many images out of those
 * requested have finished loading. setActivity creates the dialog for the current activity,
 * requestLoading registers an image key and raises the maximum, and finished registers a completed
 * key and advances the progress. When the finished count reaches the requested count, both key
 * lists are cleared and the dialog is dismissed. setActivity has to come before the other calls,
 * since requestLoading shows nothing without a dialog and finished uses the dialog directly.
 */
package com.syrarex.carrosraros.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.syrarex.carrosraros.R;

import java.util.ArrayList;
import java.util.List;

public class SharedProgressDialog {

    private ProgressDialog progressDialog;
    private static SharedProgressDialog mInstance;
    private Activity activity;
    /**
     * Both lists ignore duplicate keys, so a key requested or finished twice counts once.
     */
    private List<String> imageKeyTotalList = new ArrayList<>();
    private List<String> imageKeyFinishedList = new ArrayList<>();

    private SharedProgressDialog() {}

    public static synchronized SharedProgressDialog getInstance() {
        if (null == mInstance) {
            mInstance = new SharedProgressDialog();
        }
        return mInstance;
    }

    private void reset() {
        imageKeyTotalList.clear();
        imageKeyFinishedList.clear();

        progressDialog.dismiss();
    }

    public void finished(String imageKey) {
        if(!imageKeyFinishedList.contains(imageKey)) {
            imageKeyFinishedList.add(imageKey);
        }
        progressDialog.setProgress(imageKeyFinishedList.size());
        Log.d("HISTORY", imageKeyTotalList.size() + "/" + imageKeyFinishedList.size());

        // Compares only list sizes, so a finished key that was never requested also counts.
        // Example: after requesting A and B, finishing A sets progress 1 and finishing B reaches 2
        // of 2 and resets.
        if(imageKeyTotalList.size() <= imageKeyFinishedList.size()) {
            reset();
        }
    }

    public void requestLoading(String imageKey) {

        if(!imageKeyTotalList.contains(imageKey)) {
            imageKeyTotalList.add(imageKey);
        }
        if(progressDialog != null) {
            // The maximum is always the number of distinct keys requested since the last reset.
            progressDialog.setMax(imageKeyTotalList.size());
            if(progressDialog.isShowing() == false) {
                progressDialog.show();
            }

            // Switches to the plural message once two keys are pending; nothing here switches it
            // back until setActivity builds a new dialog.
            if(imageKeyTotalList.size() >= 2) {
                progressDialog.setMessage(activity.getString(R.string.MULTIPLE_PHOTO_LOADING_MESSAGE));
            }
        }
    }

    public void setActivity(Activity activity) {
        // A new dialog is built only for a different activity; the old one is dismissed first, so
        // only one dialog stays attached.
        if(this.activity == null || this.activity.equals(activity) == false) {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            this.activity = activity;

            progressDialog = new ProgressDialog(this.activity);
            // Not cancelable, so only reset can close it once it is shown.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.SINGLE_PHOTO_LOADING_MESSAGE));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
    }
}
