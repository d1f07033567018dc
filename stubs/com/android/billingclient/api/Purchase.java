// Stand-in for Play Billing 3.x's Purchase, read from Play's purchase JSON like the real one:
// orderId, productId, purchaseToken, developerPayload, acknowledged, and purchaseState (4 = pending,
// anything else = purchased).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The signature argument is dropped, so unlike Play's Purchase it cannot be read back.
 */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    /** 1 = PURCHASED, 2 = PENDING. */
    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? 2 : 1;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        /**
         * The billing result is discarded here, unlike Play's PurchasesResult, which keeps it.
         */
        public PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
            this.purchases = purchaseList;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
