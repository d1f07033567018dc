/*
 * Static helpers shared by the app: a common Jackson mapper, app-internal broadcasts that make
 * screens reload, dialogs for login and general alerts, and reads and writes of default shared
 * preferences. Purchases are tracked as preference keys named after the five SKUs, and
 * resetMaxRequests reverses what InAppPurchaseUtils stores, returning the request limit to 5 and
 * removing the four limit-level keys. Most preference helpers use the default shared preferences
 * of the context they are given.
 */
package com.syrarex.carrosraros.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;

import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.DatabaseAdaptor;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.LoginActivity;
import com.syrarex.carrosraros.activity.MainActivity;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.api.dto.ServerPhotoDto;
import com.syrarex.carrosraros.api.dto.UploadPhotoDto;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Util {

    /**
     * Shared static mapper, used by InAppPurchaseUtils to serialize purchases to JSON.
     */
    public static ObjectMapper objectMapper;

    static {
        objectMapper = new ObjectMapper();
        // Unknown JSON properties are ignored, so extra server fields do not make reading fail.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static void authCheckCompleted(final Context context) {
        Intent checkAuth = new Intent();
        checkAuth.setAction("reload_interface");
        // Sends to this app's own package only, and the stopped-packages flag lets it reach the
        // app even in a stopped state; sendCheckAuth, sendInvalidEmail and updateRequestCounter
        // build their intents the same way with other actions.
        checkAuth.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        checkAuth.setPackage(context.getPackageName());
        context.sendBroadcast(checkAuth);
    }

    public static void checkAuthentication(final Activity activity) {
        checkAuthentication(activity, false);
    }

    public static void checkAuthentication(final Activity activity, boolean finish) {
        // Uses Settings.isLoggedIn, which is true once either provider token is stored; when
        // logged in, nothing is shown.
        if (!Settings.getInstance().isLoggedIn()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(activity.getString(R.string.no_login));
            builder.setPositiveButton(R.string.ok_message, (dialog,
                                                            which) -> {
                dialog.dismiss();
                // With finish true the activity closes; otherwise MainActivity is marked as having
                // asked for login and LoginActivity opens with the sendPhoto extra set.
                if(finish) {
                    activity.finish();
                } else {
                    dialog.cancel();
                    if(activity instanceof MainActivity) {
                        ((MainActivity)activity).setRequestedLogin(true);
                    }

                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("sendPhoto", true);
                    activity.startActivity(intent);
                }
            });

            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            // Shown only while the activity is alive, since showing a dialog on a finishing or
            // destroyed activity fails.
            if (!alert.isShowing() && !activity.isDestroyed() && !activity.isFinishing()) {
                alert.show();
            }
        }
    }

    /**
     * Needs to run before the activity inflates its views, because setTheme affects only views
     * made afterward; returns true when the light theme was chosen.
     */
    public static Boolean checkTheme(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Boolean themeWhite = sharedPreferences.getBoolean("themeWhite", false);
        if (themeWhite == true) {
            activity.setTheme(R.style.AppThemeLight);
        } else {
            activity.setTheme(R.style.AppTheme);
        }

        return themeWhite;
    }

    public static void clearCache(Activity activity) {
        // Opens a database adaptor just for this call and closes it after deleting all cached
        // cars.
        DatabaseAdaptor databaseAdaptor = new DatabaseAdaptor(activity.getApplicationContext());
        databaseAdaptor.open();
        databaseAdaptor.deleteAllCacheCars();
        databaseAdaptor.close();
    }

    public static void generateAlertDialog(Context context, String message, Boolean activityFinish) {
        if (context instanceof Activity) {
            // Does nothing for non-Activity contexts or an activity that is already finishing.
            if (((Activity) context).isFinishing() == false) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setPositiveButton(R.string.ok_message, (dialog,
                                                                     which) -> {
                    if (activityFinish) {
                        ((Activity) context).finish();
                    } else {
                        dialog.cancel();
                    }
                });

                // The message is parsed as HTML, so callers can pass markup and must escape
                // literal angle brackets.
                alertBuilder.setMessage(Html.fromHtml(message));

                AlertDialog alert = alertBuilder.create();
                alert.setCancelable(false);
                alert.show();
            }
        }
    }

    public static List<String> getAllInAppPurchaseList() {
        // Fixed-size list; these five SKUs are the same preference keys that hasInAppPurchase
        // tests.
        List<String> returnList = Arrays.asList("carrosraros.limitlevel1","carrosraros.limitlevel1_new","carrosraros.limitlevel2","carrosraros.limitlevel2_new","carrosraros.nonrarecars");
        return returnList;
    }

    /**
     * Not the system device ID: a random UUID made on the first call and stored under "uuid", so
     * later calls return the same value until app data is cleared.
     */
    public static String getAndroidId(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = sharedPreferences.getString("uuid", null);

        if(uuid == null) {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uuid", uuid).apply();
        }

        return uuid;
    }

    public static String getBitmapKey(ServerPhotoDto serverPhotoDto) {
        // The prefix keeps server and uploaded photos apart when their ids match. Example: id 7
        // gives "2.7" here and "1.7" for an upload.
        return "2." + serverPhotoDto.getId();
    }
    public static String getBitmapKey(UploadPhotoDto uploadPhotoDto) {
        return "1." + uploadPhotoDto.getId();
    }

    public static int getCacheType(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a string, so the default "-1" gives -1, and a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(sharedPreferences.getString("cacheType", "-1"));
    }

    public static Integer getDisplayHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Display.getSize reports the app's usable window area, so system bars can be excluded
        // from the result.
        return size.y;
    }

    public static Integer getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    public static Intent getFacebookIntent(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        Uri fb_uri = Uri.parse(uri);
        try {
            // If the Facebook app is installed and enabled, the link is wrapped so that app opens
            // it; a missing app throws NameNotFoundException and the plain URI is kept.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                fb_uri = Uri.parse("fb://facewebmodal/f?href=" + uri);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, fb_uri);
    }

    public static boolean getImageCache(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to false, so image caching is off until the preference is set.
        return sharedPreferences.getBoolean("imageCacheEnabled", false);
    }

    public static Boolean hasInAppPurchase(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // True if any SKU key stored by InAppPurchaseUtils exists, whatever its value, or the
        // unlimited flag is true.
        return sharedPreferences.contains("carrosraros.limitlevel1") || sharedPreferences.contains("carrosraros.limitlevel1_new") || sharedPreferences.contains("carrosraros.limitlevel2") || sharedPreferences.contains("carrosraros.limitlevel2_new") || sharedPreferences.contains("carrosraros.nonrarecars") || sharedPreferences.getBoolean(Config.IS_UNLIMITED, false);
    }

    public static void reloadRequest(Context context) {
        Intent makeRequest = new Intent();
        makeRequest.setAction("make_request");
        context.sendBroadcast(makeRequest);
    }

    public static void resetMaxRequests(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Leaves the non-rare-cars key in place, so hasInAppPurchase can still be true after this
        // reset.
        sharedPreferences.edit()
                .putInt(Config.SETTINGS_REQUEST_MAX, 5)
                .remove("carrosraros.limitlevel1")
                .remove("carrosraros.limitlevel1_new")
                .remove("carrosraros.limitlevel2")
                .remove("carrosraros.limitlevel2_new")
                .apply();
        // Broadcast after apply so listeners reading the preference see the new maximum of 5.
        updateRequestCounter(context);
    }

    public static void sendCheckAuth(final Context context) {
        Intent checkAuth = new Intent();
        checkAuth.setAction("check_auth");
        checkAuth.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        checkAuth.setPackage(context.getPackageName());
        context.sendBroadcast(checkAuth);
    }

    public static void sendInvalidEmail(final Context context) {
        Intent invalidEmail = new Intent();
        invalidEmail.setAction("invalid_email");
        invalidEmail.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        invalidEmail.setPackage(context.getPackageName());
        context.sendBroadcast(invalidEmail);
    }

    /**
     * Replaces both stored sets on every call; a null list stores two empty sets.
     */
    public static void updateGarage(SharedPreferences sharedPreferences, List<MobileCarDto> carsForMobileDtoList) {
        Set<String> userCarLicensePlateSet = new HashSet<>();
        Set<String> userCarModelSet = new HashSet<>();

        if (carsForMobileDtoList != null) {
            for (MobileCarDto mobileCarDto : carsForMobileDtoList) {
                // Cars that are null or have no model version add neither their model nor their
                // plate.
                if (mobileCarDto != null && mobileCarDto.getModelVersion() != null) {
                    Long modelVersionId = mobileCarDto.getModelVersion().getId();

                    if (userCarModelSet.contains(modelVersionId.toString()) == false) {
                        userCarModelSet.add(modelVersionId.toString());
                    }

                    if (userCarLicensePlateSet.contains(mobileCarDto.getLicensePlate()) == false) {
                        userCarLicensePlateSet.add(mobileCarDto.getLicensePlate());
                    }
                }
            }
        }

        // The sets are written with apply, so the write to disk runs in the background while
        // in-memory reads see the new values at once.
        sharedPreferences.edit()
                .putStringSet("ownerCarLicensePlateList", userCarLicensePlateSet)
                .putStringSet("ownerCarModelVersionList", userCarModelSet)
                .apply();
    }

    public static void updateRequestCounter(Context context) {
        Intent reloadRequests = new Intent();
        reloadRequests.setAction("reload_requests");
        reloadRequests.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        reloadRequests.setPackage(context.getPackageName());
        context.sendBroadcast(reloadRequests);
    }
}
