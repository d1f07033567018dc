/*
 * Holds constants used across the app and two helpers. One builds a per-plate image file path
 * inside a given directory, creating that directory first if needed; the other lists the five SKU
 * strings.
 */
package com.syrarex.carrosraros;

import android.util.Base64;

import java.io.File;
import java.util.ArrayList;

public class Config {

    public static final String DEBUG_TAG = "CarrosRaros";
    public static Integer   REQUEST_LIMIT1                  = 25;
    public static Integer   REQUEST_LIMIT2                  = 75;

    public static String    IS_UNLIMITED                    = "is_unlimited";
    public static String    SETTINGS_REQUEST_COUNT          = "request_count";
    public static String    SETTINGS_REQUEST_DATE           = "request_date";
    public static String    SETTINGS_REQUEST_MAX            = "request_max_value";

    public static final String SKU_REQUEST_LIMIT1           = "carrosraros.limitlevel1";
    public static final String SKU_REQUEST_LIMIT2           = "carrosraros.limitlevel2";
    public static final String SKU_REQUEST_LIMIT1_NEW       = "carrosraros.limitlevel1_new";
    public static final String SKU_REQUEST_LIMIT2_NEW       = "carrosraros.limitlevel2_new";

    public static final String SKU_ALL_CARS_INFO            = "carrosraros.nonrarecars";
    public static String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";


    public static String getImageFilePath(File file, String licensePlate) {
        String imageFileName;
        if (!file.exists()) {
            file.mkdir();
        }

        // The name "CarCover-<plate>.jpg" is Base64-encoded with the URL-safe alphabet, which uses
        // '-' and '_' in place of '+' and '/', so the result never adds a path separator. For
        // plate "AA-00-00" the 21 input bytes give 28 characters with no padding.
        byte[] encodeByte = Base64.encode("CarCover-".concat(licensePlate).concat(".jpg").getBytes(), Base64.URL_SAFE);
        imageFileName = new String(encodeByte);

        String path = file.getAbsolutePath() + "/" + imageFileName;
        // Without the NO_WRAP flag, Base64.encode ends its output with a newline; this removes it
        // so it does not end up in the file name.
        path = path.replace("\n", "");

        return path;
    }

    public static ArrayList<String> getSkuList()
    {
        // A new list is built on each call, so callers may change it; the five entries always come
        // in this order.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(Config.SKU_REQUEST_LIMIT1);
        skuList.add(Config.SKU_REQUEST_LIMIT2);
        skuList.add(Config.SKU_REQUEST_LIMIT1_NEW);
        skuList.add(Config.SKU_REQUEST_LIMIT2_NEW);
        skuList.add(Config.SKU_ALL_CARS_INFO);

        return skuList;
    }
}
