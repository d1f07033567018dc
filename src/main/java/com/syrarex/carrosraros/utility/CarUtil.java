/*
 * Handles per-device car lookups: a daily request quota, owned plates, a search history and
 * opening the car screen. All state lives in default SharedPreferences: request date, count and
 * max under Config keys, plus "licensePlateSearchedToday", "ownerCarLicensePlateList",
 * "ownerCarModelVersionList" and "requestCarHistory" stored as JSON. viewCar ties it together: it
 * validates the plate, tries the local database cache, and otherwise refreshes the quota through
 * checkApiLimits before deciding whether to call CarClient.
 */
package com.syrarex.carrosraros.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.syrarex.carrosraros.CarrosRarosApplication;
import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.DatabaseAdaptor;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.CarActivity;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.client.CarClient;
import com.syrarex.carrosraros.client.UtilClient;
import com.syrarex.carrosraros.client.listener.CarListener;
import com.syrarex.carrosraros.handler.FetchServerDateHandler;
import com.syrarex.carrosraros.model.CarHistoryItem;
import com.syrarex.carrosraros.util.LicensePlate;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarUtil {
    private Activity activity;
    private CarClient carClient;
    private SharedPreferences sharedPreferences;

    public CarUtil(Activity activity) {
        this.activity = activity;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Raises the stored max to Config.REQUEST_LIMIT1 or REQUEST_LIMIT2 when the matching unlock
     * key exists, and resets the daily counter when the date changes. Both raises compare against
     * the max read at the start, so when both keys exist the level-2 write comes last and stands.
     */
    public static void checkApiLimits(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String tempDate = sharedPreferences.getString(Config.SETTINGS_REQUEST_DATE, null);
        String lastRequestDate = tempDate;
        Integer requestCount = 0;
        Integer requestLimit = sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0);

        if (sharedPreferences.contains("carrosraros.limitlevel1") || sharedPreferences.contains("carrosraros.limitlevel1_new")) {
            if (Config.REQUEST_LIMIT1 > requestLimit) {
                sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_MAX, Config.REQUEST_LIMIT1).apply();
            }
        }

        if (sharedPreferences.contains("carrosraros.limitlevel2") || sharedPreferences.contains("carrosraros.limitlevel2_new")) {
            if (Config.REQUEST_LIMIT2 > requestLimit) {
                sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_MAX, Config.REQUEST_LIMIT2).apply();
            }
        }

        // Days are compared as local "yyyy-MM-dd" strings, so the reset happens at local midnight.
        String currentDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();

        // First run: the date is stored and the count starts at 0.
        if (tempDate == null) {
            lastRequestDate = currentDate;
        } else {
            if (!tempDate.equals(currentDate)) {
                // A new day: clear today's searched plates and fetch the server date.
                lastRequestDate = currentDate;
                sharedPreferences.edit().putStringSet("licensePlateSearchedToday", new HashSet<String>()).apply();
                UtilClient client = new UtilClient(context);
                client.getServerDate(new FetchServerDateHandler(context));
            } else {
                // Same day keeps the stored count; if the count key is missing, -1 is written
                // back.
                requestCount = sharedPreferences.getInt(Config.SETTINGS_REQUEST_COUNT, -1);
            }
        }

        sharedPreferences.edit().putString(Config.SETTINGS_REQUEST_DATE, lastRequestDate).apply();
        sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_COUNT, requestCount).apply();
    }

    public static Boolean isOwner(String licensePlate) {
        // Static and read through the application context, so it works without a CarUtil instance;
        // a missing set means not an owner.
        Set<String> tempOwnerCarLicensePlateList = PreferenceManager.getDefaultSharedPreferences(CarrosRarosApplication.getAppContext()).getStringSet("ownerCarLicensePlateList", null);

        if (tempOwnerCarLicensePlateList != null && tempOwnerCarLicensePlateList.contains(licensePlate)) {
            return true;
        }

        return false;
    }

    public static Boolean requestedToday(String licensePlate) {
        // Defaults to an empty set, so before the first daily reset no plate counts as requested
        // today.
        Set<String> tempLicensePlateSearchedToday = PreferenceManager.getDefaultSharedPreferences(CarrosRarosApplication.getAppContext()).getStringSet("licensePlateSearchedToday", new HashSet<String>());
        return tempLicensePlateSearchedToday.contains(licensePlate);
    }

    public void checkApiLimits() {
        checkApiLimits(activity);
    }

    public List<CarHistoryItem> getCarSearchHistory() {
        List<CarHistoryItem> history = new ArrayList<>();
        String tempHistory = sharedPreferences.getString("requestCarHistory", "[]");

        try {
            // Any parse failure replaces the stored value with "[]" and returns an empty list, so
            // a corrupt history is discarded rather than retried.
            history = Util.objectMapper.readValue(tempHistory, new TypeReference<List<CarHistoryItem>>() {});
        } catch (IOException ex) {
            sharedPreferences.edit().putString("requestCarHistory", "[]").apply();
        }

        return history;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * modelVersionId must be non-null; it is matched as its decimal string against the stored set.
     */
    public Boolean isOwnerByModelVersionId(Long modelVersionId) {
        Set<String> ownerList = sharedPreferences.getStringSet("ownerCarModelVersionList", null);

        if (ownerList != null && ownerList.contains(modelVersionId.toString())) {
            return true;
        }

        return false;
    }

    public void saveLicensePlateInHistory(String licensePlate) {
        saveLicensePlateInHistory(licensePlate, null);
    }

    /**
     * Keeps the latest search at the end of the list: an item equal to the new one under
     * CarHistoryItem.equals is removed first, so a repeat moves to the end. Example: with 50
     * entries and a new plate, the list grows to 51 and the oldest at index 0 is dropped.
     */
    public void saveLicensePlateInHistory(String licensePlate, MobileCarDto mobileCarDto) {
        List<CarHistoryItem> history = getCarSearchHistory();
        CarHistoryItem carHistoryItem = new CarHistoryItem();
        carHistoryItem.setLicensePlate(licensePlate);
        if (mobileCarDto != null) {
            carHistoryItem.setMobileCarDto(mobileCarDto);
        }

        if (history.contains(carHistoryItem)) {
            history.remove(carHistoryItem);
        }

        history.add(carHistoryItem);

        // Removing a single entry is enough because at most one is added per call.
        if (history.size() > 50) {
            history.remove(0);
        }

        try {
            String tempHistory = Util.objectMapper.writeValueAsString(history);
            sharedPreferences.edit().putString("requestCarHistory", tempHistory).apply();
        } catch (IOException ex) {
            // A serialization failure wipes the stored history to "[]" rather than keeping the old
            // value.
            sharedPreferences.edit().putString("requestCarHistory", "[]").apply();
        }
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Passes the DTO, the plate and the owner flag; the String overload below passes only the
     * plate.
     */
    public void startActivity(MobileCarDto mobileCarDto) {
        Intent myIntent = new Intent(activity, CarActivity.class);
        String licensePlate = mobileCarDto.getLicensePlate();
        myIntent.putExtra("mobileCarDto", mobileCarDto);
        myIntent.putExtra("licensePlate", licensePlate);
        myIntent.putExtra("isOwner", isOwner(licensePlate));
        activity.startActivity(myIntent);
    }

    public void startActivity(String licensePlate) {
        Intent myIntent = new Intent(activity, CarActivity.class);
        myIntent.putExtra("licensePlate", licensePlate);
        activity.startActivity(myIntent);
    }

    public void viewCar(String licensePlate) {
        // Invalid plates return silently, with no toast.
        if (!LicensePlate.isValid(licensePlate)) {
            return;
        }

        int cacheType = Util.getCacheType(activity);
        Boolean shouldGetFromAPI = true;

        // cacheType is passed to the database lookup; 0 or below skips the cache entirely.
        if (cacheType > 0) {
            DatabaseAdaptor databaseAdaptor = new DatabaseAdaptor(activity);
            databaseAdaptor.open();
            MobileCarDto mobileCarDto = databaseAdaptor.getMobileCarDtoByLicensePlate(licensePlate, cacheType);
            databaseAdaptor.close();

            if (mobileCarDto != null) {
                shouldGetFromAPI = false;
                Toast.makeText(activity, "Carro disponível na cache.", Toast.LENGTH_SHORT).show();
                startActivity(mobileCarDto);
            }
        }

        if (shouldGetFromAPI) {
            // Cache don't contains vehicle, load from API.
            checkApiLimits();
            // checkApiLimits runs first so the count and max read here reflect today's reset and
            // any raised limit.
            int requestCount = this.sharedPreferences.getInt(Config.SETTINGS_REQUEST_COUNT, 0);
            int requestMax = this.sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0);
            Boolean owner = isOwner(licensePlate);

            // Blocked only when all three conditions hold. Example: with max 0 and count 0, a
            // non-owner may still refetch a plate already in today's searched set, but any other
            // plate gets the MAX_REQUEST toast.
            if (!owner && (requestCount >= requestMax) && !requestedToday(licensePlate)) {
                Toast.makeText(activity, activity.getString(R.string.MAX_REQUEST), Toast.LENGTH_SHORT).show();
            } else {
                carClient = new CarClient(activity.getApplicationContext());
                carClient.getCarDetails(licensePlate, new CarListener(activity, licensePlate));
            }
        }
    }
}
