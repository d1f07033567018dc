/*
 * Keeps decoded bitmaps as JPEG files in an "imagecache" folder under the app's internal files
 * directory, with each file path built by Config.getImageFilePath from a caller-supplied name.
 * checkImageCache reports whether a cached copy may be used, getCacheImage decodes a stored file,
 * and saveImageToDisk writes a bitmap unless checkImageCache already reports it as cached. The
 * image-cache preference read through Util.getImageCache gates only that check; reading and
 * writing do not consult it.
 */
package com.syrarex.carrosraros.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.syrarex.carrosraros.Config;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    public final static String[] allowedContent = {"image/jpg", "image/jpeg", "image/jpg;charset=UTF-8", "image/jpeg;charset=UTF-8", "application/json;charset=ISO-8859-1"};

    protected File imageCacheDirectory;
    protected Activity activity;
    protected SharedPreferences sharedPreferences;

    public ImageUtils(Activity activity) {
        this.activity = activity;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Internal storage root, read once here; every path in this class is built under its
        // imagecache subfolder.
        imageCacheDirectory = activity.getApplicationContext().getFilesDir();
    }

    /**
     * Returns true only when the image-cache preference is on and the file exists, so with the
     * preference off it returns false even for a file that is already on disk.
     */
    public Boolean checkImageCache(String filePath) {
        Boolean should_download = true;
        if(Util.getImageCache(activity)) {
            File img = new File(Config.getImageFilePath(new File(imageCacheDirectory.getAbsolutePath().concat("/imagecache")), filePath));
            if (img.exists() == true) {
                should_download = false;
            }
        }

        return !should_download;
    }

    public Bitmap getCacheImage(String filePath) {
        File img = new File(Config.getImageFilePath(new File(imageCacheDirectory.getAbsolutePath().concat("/imagecache")), filePath));
        if(img.exists() == true) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // BitmapFactory also returns null here when the file exists but cannot be decoded, so
            // callers get null in both the missing and the unreadable case.
            return BitmapFactory.decodeFile(img.getPath(), options);
        }

        return null;
    }

    public void saveImageToDisk(Bitmap bitmap, String imageFileName) {
        try {
            File img = new File(Config.getImageFilePath(new File(imageCacheDirectory.getAbsolutePath().concat("/imagecache")), imageFileName));
            Boolean should_download = true;
            should_download = !checkImageCache(imageFileName);
            // True when caching is off or the file is missing, so with the preference off every
            // call rewrites the file.
            if(should_download == true) {
                OutputStream fOutputStream = new FileOutputStream(img);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOutputStream);

                fOutputStream.flush();
                fOutputStream.close();
            }
        } catch (IOException e) {
            // Write failures are recorded to Crashlytics and swallowed, so callers get no signal
            // that nothing was saved.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
