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
import com.android.billingclient.api.a;
import com.android.billingclient.api.b;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l;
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
 * (j_2).
 */
public class InAppPurchaseOptions extends BaseActivity implements j_2 {
    private c_2 billingClient;

    private Button btnBuyMoreRequests1;
    private Button btnBuyMoreRequests2;
    private Button btnBuyAllCarsInfo;
    private SharedPreferences sharedPreferences;

    public static final String TAG = "IAPO";
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Only purchases in state 1 (purchased) that are not yet acknowledged get acknowledged.
     * Pending or already acknowledged purchases are ignored.
     */
    void handlePurchase(Purchase purchase) {
        // state 1: purchased
        if (purchase.d() == 1) {
            if (!purchase.h()) {
                a.a_2 acknowledgePurchaseParamsBuilder = a.b();
                acknowledgePurchaseParamsBuilder.b(purchase.e());
                a acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.a();
                billingClient.a(acknowledgePurchaseParams, new b() {
                    @Override
                    public void onAcknowledgePurchaseResponse(g_2 billingResult) {
                        Context context;
                        String message;
                        // A response code of 0 means success. Any other code shows the error
                        // toast.
                        if (billingResult.b() == 0) {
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
     * Builds the billing client with this activity as the purchase listener and starts the
     * connection. SKU details are requested once setup finishes, even if setup failed, and
     * updateSku checks readiness itself.
     */
    public void initialize() {
        c_2.a builder = c_2.e(this);
        builder.c(this);
        builder.b();
        billingClient = builder.a();
        billingClient.i(new e_2() {
            @Override
            public void onBillingSetupFinished(g_2 billingResult) {
                Log.d(TAG, String.valueOf(billingResult.b()) + billingResult.a());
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

        // initialize runs before setContentView, but the button fields are assigned later in
        // onCreate. The setup callback is asynchronous and touches those buttons in updateSku.
        initialize();
        setContentView(R.layout.activity_in_app_purchase_options);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        btnBuyMoreRequests1 = findViewById(R.id.btn_buy_request_limit1);
        btnBuyMoreRequests2 = findViewById(R.id.btn_buy_request_limit2);
        btnBuyAllCarsInfo = findViewById(R.id.btn_all_cars_info);

        int gpsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());

        // Prices and purchased state are shown only when Play Services is available. Otherwise a
        // dialog message is prepared whose button closes the activity.
        if (gpsStatus == ConnectionResult.SUCCESS) {
            updatePricesInView();
        } else {
            androidx.appcompat.app.b.a builder;
            int message;
            DialogInterface.OnClickListener onClickListener;
            if (gpsStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                builder = new androidx.appcompat.app.b.a(this);
                message = R.string.UPDATE_GOOGLE_PLAY_SERVICES;
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        InAppPurchaseOptions.this.finish();
                    }
                };
            } else {
                builder = new androidx.appcompat.app.b.a(this);
                message = R.string.MISSING_GOOGLE_PLAY_SERVICES;
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        InAppPurchaseOptions.this.finish();
                    }
                };
            }
            builder.g(message, onClickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPurchasesUpdated(g_2 billingResult, List<Purchase> list) {
        // Only the first purchase in the update is handled.
        if (billingResult.b() == 0 && list != null && list.size() > 0) {
            Purchase purchase = list.get(0);
            handlePurchase(purchase);
        }
    }

    /**
     * Prices and purchase flags are read from preferences under the SKU name plus "-price" or
     * "-purchased". Buttons keep their layout text when no price is stored.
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
     * The old and new SKUs are both queried so that existing subscriptions to either are
     * recognised. Only the "_new" SKUs are offered for purchase.
     */
    void updateSku() {
        if (billingClient.c()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("carrosraros.nonrarecars");
            skuList.add("carrosraros.limitlevel1");
            skuList.add("carrosraros.limitlevel2");
            skuList.add("carrosraros.limitlevel1_new");
            skuList.add("carrosraros.limitlevel2_new");
            k_2.a skuDetailsParams = k_2.c();
            skuDetailsParams.b(skuList);
            skuDetailsParams.c("subs");
            billingClient.h(skuDetailsParams.a(),
                    new l() {
                        @Override
                        public void onSkuDetailsResponse(g_2 billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            Log.d(TAG, String.valueOf(billingResult.b()) + String.valueOf(skuDetailsList.size()));
                            if (billingResult.b() == 0) {
                                // The map is rebuilt on each successful response. The buy
                                // listeners read it at click time, so a SKU missing from the
                                // response passes null into the flow params.
                                skuDetailsMap.clear();
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsMap.put(skuDetails.b(), skuDetails);
                                }

                                // The buy buttons get click handlers only after SKU details
                                // arrive. Before that, clicking does nothing.
                                btnBuyMoreRequests1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        f_2.a billingFlowParams = f_2.e();
                                        billingFlowParams.b(skuDetailsMap.get("carrosraros.limitlevel1_new"));
                                        billingClient.d(InAppPurchaseOptions.this, billingFlowParams.a());
                                    }
                                });
                                btnBuyMoreRequests2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        f_2.a billingFlowParams = f_2.e();
                                        billingFlowParams.b(skuDetailsMap.get("carrosraros.limitlevel2_new"));
                                        billingClient.d(InAppPurchaseOptions.this, billingFlowParams.a());
                                    }
                                });

                                // Buttons are disabled for active purchases of either generation.
                                // Nothing here re-enables them, and the all-cars button is not
                                // handled.
                                for (Purchase purchase : billingClient.g("subs").a()) {
                                    if (purchase.d() == 1) {
                                        if (purchase.g().equals("carrosraros.limitlevel1") || purchase.g().equals("carrosraros.limitlevel1_new")) {
                                            btnBuyMoreRequests1.setEnabled(false);
                                        }
                                    }
                                    if (purchase.d() == 1) {
                                        if (purchase.g().equals("carrosraros.limitlevel2") || purchase.g().equals("carrosraros.limitlevel2_new")) {
                                            btnBuyMoreRequests2.setEnabled(false);
                                        }
                                    }
                                }
                                billingClient.f("subs", new i_2() {
                                    @Override
                                    public void onPurchaseHistoryResponse(g_2 billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                                        // The purchase history result is fetched but not used.
                                        purchaseHistoryRecordList.size();
                                    }
                                });
                            }
                        }
                    });
        } else {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
    }



}
