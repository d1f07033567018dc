/*
 * Turns billing-library purchases into PurchaseDto objects, keeps them in a singleton map keyed by
 * SKU for later authentication requests, and turns the purchased SKU into a request limit stored
 * in default shared preferences. handleInAppPurchaseJsonForRequest does the work per purchase,
 * using convertPurchase for the DTO and Util.objectMapper to persist it as JSON under the SKU key.
 * When the loop ends it broadcasts a request-counter reload and, for MainActivity, refreshes its
 * counter directly.
 */
package com.syrarex.carrosraros.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.activity.MainActivity;
import com.syrarex.carrosraros.api.android.PurchaseDto;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppPurchaseUtils {

    private static InAppPurchaseUtils mInstance;
    /**
     * Shared through the singleton and handed out as the live map, not a copy; entries are added
     * or replaced per SKU and never removed here.
     */
    private Map<String, PurchaseDto> purchaseMap = new HashMap<String, PurchaseDto>();

    private InAppPurchaseUtils() {
    }

    public static PurchaseDto convertPurchase(final Purchase purchase) {
        PurchaseDto purchaseDto = new PurchaseDto();

        purchaseDto.setOrderId(purchase.getOrderId());
        purchaseDto.setToken(purchase.getPurchaseToken());
        // A literal "null" payload string becomes an empty string; any other value, including an
        // actual null, is copied unchanged.
        purchaseDto.setDeveloperPayload(("null".equals(purchase.getDeveloperPayload()) ? "" : purchase.getDeveloperPayload()));

        return purchaseDto;
    }

    public static synchronized InAppPurchaseUtils getInstance() {
        if (null == mInstance) {
            mInstance = new InAppPurchaseUtils();
        }
        return mInstance;
    }

    /**
     * Returns the map that handleInAppPurchaseJsonForRequest fills, so it stays empty until that
     * method has seen a purchase whose state is 1.
     */
    public Map<String, PurchaseDto> getInAppPurchaseForAuthentication() {
        return this.purchaseMap;
    }

    public void handleInAppPurchaseJsonForRequest(final List<Purchase> purchaseList,final Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        for (Purchase purchase : purchaseList) {
            purchase.getOriginalJson();
            // Only purchases whose state equals 1 change preferences or the map; all others are
            // skipped.
            if (purchase.getPurchaseState() == 1) {
                // Any SKU outside the four limit levels, such as the non-rare-cars SKU, keeps this
                // default of 5.
                Integer requestMax = 5;
                switch (purchase.getSku()) {
                    case "carrosraros.limitlevel1":
                    case "carrosraros.limitlevel1_new":
                        requestMax = Config.REQUEST_LIMIT1;
                        break;
                    case "carrosraros.limitlevel2":
                    case "carrosraros.limitlevel2_new":
                        requestMax = Config.REQUEST_LIMIT2;
                        break;
                    default:
                        break;
                }

                // Every matching purchase rewrites the max and clears all four limit keys before
                // its own key is stored, so the last matching purchase in the list decides the
                // stored max and which limit key remains. Example: level1 then level2 leaves
                // REQUEST_LIMIT2 and only the level2 key.
                sharedPreferences.edit()
                        .putInt(Config.SETTINGS_REQUEST_MAX, requestMax)
                        .remove("carrosraros.limitlevel1")
                        .remove("carrosraros.limitlevel1_new")
                        .remove("carrosraros.limitlevel2")
                        .remove("carrosraros.limitlevel2_new")
                        .apply();
                PurchaseDto purchaseDto = convertPurchase(purchase);
                purchaseMap.put(purchase.getSku(), purchaseDto);

                try {
                    String json = Util.objectMapper.writeValueAsString(purchaseDto);
                    // The SKU key written here is what Util.hasInAppPurchase checks with
                    // contains().
                    sharedPreferences.edit().putString(purchase.getSku(), json).apply();
                } catch (IOException e) {
                    // On a serialization failure the DTO still stays in the map and the request
                    // max is still updated; only the JSON entry is skipped.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // Runs even when the list had no matching purchase, so listeners always get a
        // reload_requests broadcast.
        Util.updateRequestCounter(activity);
        if(activity instanceof MainActivity) {
            ((MainActivity)activity).updateRequestCounter();
        }
    }
}
