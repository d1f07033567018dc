/*
 * Sells subscriptions through the Play Billing client. onCreate starts the client connection, and
 * once setup finishes updateSku fetches the details of five subscription ids, wires the two
 * request-limit buttons to launch a purchase flow, and disables those buttons when a matching
 * subscription is already purchased. Purchases from the flow come back through onPurchasesUpdated,
 * which passes the first one to handlePurchase for acknowledgement. Separately, onCreate labels
 * and disables buttons from prices and purchased flags kept in default shared preferences, but
 * only when Play services report success. Until updateSku succeeds, this class sets no click
 * listener on any buy button.
 */
package com.syrarex.carrosraros.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscription purchase screen. It also acts as the billing client's purchase-update listener
 * (PurchasesUpdatedListener).
 */
public class InAppPurchaseOptions extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Built in initialize; handlePurchase and updateSku use it directly, so initialize must run
     * before either of them.
     */
    private BillingClient billingClient;

    private Button btnBuyMoreRequests1;
    private Button btnBuyMoreRequests2;
    private Button btnBuyAllCarsInfo;
    private SharedPreferences sharedPreferences;

    public static final String TAG = "IAPO";
    /**
     * Refilled from each successful details query and cleared first so that stale ids drop out;
     * the buy buttons look up the "_new" ids here.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Only purchase state 1 that is not yet acknowledged is acknowledged; pending or already
     * acknowledged purchases do nothing. The toast depends on whether the acknowledge response
     * code is 0 (OK).
     */
    void handlePurchase(Purchase purchase) {
        // state 1: purchased
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Context context;
                        String message;
                        if (billingResult.getResponseCode() == 0) {
                            context = getApplicationContext();
                            message = "Subscrição autorizada";
                        } else {
                            context = getApplicationContext();
                            message = "Erro ao autorizar subscrição.";
                        }
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * setListener(this) sends purchase results to onPurchasesUpdated. When setup finishes,
     * updateSku runs whatever the result code, and its isReady check decides whether anything
     * happens. A disconnect is only logged and no reconnect is attempted.
     */
    public void initialize() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, String.valueOf(billingResult.getResponseCode()) + billingResult.getDebugMessage());
                updateSku();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Disconnected");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);

        initialize();
        setContentView(R.layout.activity_in_app_purchase_options);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        btnBuyMoreRequests1 = findViewById(R.id.btn_buy_request_limit1);
        btnBuyMoreRequests2 = findViewById(R.id.btn_buy_request_limit2);
        btnBuyAllCarsInfo = findViewById(R.id.btn_all_cars_info);

        // Only SUCCESS applies the stored prices and flags. The two other branches differ only in
        // the message resource, and each click listener dismisses the dialog and finishes the
        // activity.
        int gpsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());

        if (gpsStatus == ConnectionResult.SUCCESS) {
            updatePricesInView();
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder;
            int message;
            DialogInterface.OnClickListener onClickListener;
            if (gpsStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                message = R.string.UPDATE_GOOGLE_PLAY_SERVICES;
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        InAppPurchaseOptions.this.finish();
                    }
                };
            } else {
                builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                message = R.string.MISSING_GOOGLE_PLAY_SERVICES;
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        InAppPurchaseOptions.this.finish();
                    }
                };
            }
            builder.setPositiveButton(message, onClickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Acts only on response code 0 with a non-empty list, and only list.get(0) is passed on,
        // so later entries in the same update are not handled here.
        if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {
            Purchase purchase = list.get(0);
            handlePurchase(purchase);
        }
    }

    /**
     * Preference keys are a product id plus "-price" or "-purchased". For example, a stored
     * "carrosraros.limitlevel1_new-price" becomes the label "COMPRAR (" + price + ")". A missing
     * key leaves the layout's label and keeps the button enabled.
     */
    public void updatePricesInView() {
        //UPDATE BUTTONS WITH CURRENT PRICES
        String priceMoreCars1 = sharedPreferences.getString("carrosraros.limitlevel1_new" + "-price", null);
        String priceMoreCars2 = sharedPreferences.getString("carrosraros.limitlevel2_new" + "-price", null);
        String priceAllCars = sharedPreferences.getString("carrosraros.nonrarecars" + "-price", null);
        if (priceMoreCars1 != null) {
            btnBuyMoreRequests1.setText("COMPRAR (" + priceMoreCars1 + ")");
        }
        if (priceMoreCars2 != null) {
            btnBuyMoreRequests2.setText("COMPRAR (" + priceMoreCars2 + ")");
        }
        if (priceAllCars != null) {
            btnBuyAllCarsInfo.setText("COMPRAR (" + priceAllCars + ")");
        }

        //DISABLE BUTTONS IF ALREADY PURCHASED
        if (sharedPreferences.getBoolean("carrosraros.limitlevel1" + "-purchased", false) || sharedPreferences.getBoolean("carrosraros.limitlevel1_new" + "-purchased", false)) {
            btnBuyMoreRequests1.setEnabled(false);
        }
        if (sharedPreferences.getBoolean("carrosraros.limitlevel2" + "-purchased", false) || sharedPreferences.getBoolean("carrosraros.limitlevel2_new" + "-purchased", false)) {
            btnBuyMoreRequests2.setEnabled(false);
        }
        if (sharedPreferences.getBoolean("carrosraros.nonrarecars" + "-purchased", false)) {
            btnBuyAllCarsInfo.setEnabled(false);
        }
    }

    /**
     * Queries "subs" details for both the older and "_new" level ids plus the all-cars id. Map,
     * listeners and button states are rebuilt only when the response code is 0.
     */
    void updateSku() {
        if (billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("carrosraros.nonrarecars");
            skuList.add("carrosraros.limitlevel1");
            skuList.add("carrosraros.limitlevel2");
            skuList.add("carrosraros.limitlevel1_new");
            skuList.add("carrosraros.limitlevel2_new");
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList);
            skuDetailsParams.setType("subs");
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            Log.d(TAG, String.valueOf(billingResult.getResponseCode()) + String.valueOf(skuDetailsList.size()));
                            if (billingResult.getResponseCode() == 0) {
                                skuDetailsMap.clear();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }

                                btnBuyMoreRequests1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                                        // Both buy buttons always sell the "_new" ids, while the
                                        // older ids are only used to detect existing ownership.
                                        billingFlowParams.setSkuDetails(skuDetailsMap.get("carrosraros.limitlevel1_new"));
                                        billingClient.launchBillingFlow(InAppPurchaseOptions.this, billingFlowParams.build());
                                    }
                                });
                                btnBuyMoreRequests2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
                                        billingFlowParams.setSkuDetails(skuDetailsMap.get("carrosraros.limitlevel2_new"));
                                        billingClient.launchBillingFlow(InAppPurchaseOptions.this, billingFlowParams.build());
                                    }
                                });

                                // Purchased subscriptions (state 1) of either id generation
                                // disable the matching level button; the all-cars button is not
                                // touched in this loop.
                                for (Purchase purchase : billingClient.queryPurchases("subs").getPurchasesList()) {
                                    if (purchase.getPurchaseState() == 1) {
                                        if (purchase.getSku().equals("carrosraros.limitlevel1") || purchase.getSku().equals("carrosraros.limitlevel1_new")) {
                                            btnBuyMoreRequests1.setEnabled(false);
                                        }
                                    }
                                    if (purchase.getPurchaseState() == 1) {
                                        if (purchase.getSku().equals("carrosraros.limitlevel2") || purchase.getSku().equals("carrosraros.limitlevel2_new")) {
                                            btnBuyMoreRequests2.setEnabled(false);
                                        }
                                    }
                                }
                                billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
                                    @Override
                                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                                        purchaseHistoryRecordList.size();
                                    }
                                });
                            }
                        }
                    });
        } else {
            // If the client is not ready, this is only logged, and the buy buttons get no
            // listeners.
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
    }



}
