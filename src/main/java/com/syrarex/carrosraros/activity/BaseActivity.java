/*
 * Base activity that sets up messaging, cookies, billing, Facebook token tracking and a Google API
 * connection once in onCreate, then refreshes state on every resume. Subclasses override
 * makeRequest; BaseActivity calls it with true from onResume (unless onResumeReloadRequest is
 * false) and with false when an ACTION_MAKE_REQUEST broadcast arrives. One receiver is registered
 * in onResume and removed in onPause, and the isReceiverRegistered flag keeps that pairing
 * balanced. On billing setup, current subscriptions are counted, handed to InAppPurchaseUtils and
 * stored in Settings. The Facebook token state goes into Settings in two places: on resume, and
 * whenever the tracker sees the token change.
 */
package com.syrarex.carrosraros.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.GoogleApiConnection;
import com.syrarex.carrosraros.utility.InAppPurchaseUtils;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Base Activity is the parent for all activities
 * It takes care of generic tracking and general purpose functionalities.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity implements PurchasesUpdatedListener {

    private static final String TAG = "BaseActivity";
    /**
     * Broadcasts with this action carry the message in a "json" string extra, which the receiver
     * shows as an error dialog.
     */
    public static final String RECEIVE_JSON = "com.syrarex.carrosraros.JSON_MESSAGE";

    /**
     * A broadcast with this action reloads through makeRequest(false), so it is not a forced
     * reload.
     */
    public static final String ACTION_MAKE_REQUEST = "make_request";
    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so onPause and onDestroy check this flag first.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Subclasses set this to false to skip the forced makeRequest(true) that otherwise runs on
     * every resume.
     */
    protected Boolean onResumeReloadRequest = true;

    // Google API Connection
    private GoogleApiConnection googleApiConnection;

    /**
     * Built and connected in onCreate and closed in onDestroy; this activity is its purchases
     * listener.
     */
    private BillingClient billingClient;

    /**
     * Started in onCreate and stopped in onDestroy, so token changes are only seen while the
     * activity exists.
     */
    private AccessTokenTracker accessTokenTracker;

    /**
     * Receiver to notify rest of the activities the information of a request
     */
    private final BroadcastReceiver baseActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action is ignored, and any action other than the three below
            // falls through the switch with no effect.
            if (intent.getAction() != null) {

                switch (intent.getAction()) {
                    case ACTION_INVALID_EMAIL:
                        alertForInvalidEmail();
                        break;
                    case ACTION_MAKE_REQUEST:
                        makeRequest(false);
                        break;
                    case RECEIVE_JSON:
                        // If the sender left out the "json" extra, this is null and is passed on
                        // unchanged.
                        String message = intent.getStringExtra("json");
                        displayErrorMessage(message);
                        break;
                }

            }
        }
    };

    /**
     * Display an error message alert
     *
     * @param message String
     */
    public void displayErrorMessage(String message) {
        Util.generateAlertDialog(BaseActivity.this, message, false);
    }

    /**
     * On API 33 and later this action is registered as not exported, so only broadcasts from this
     * app reach the receiver.
     */
    private static final String ACTION_INVALID_EMAIL = "invalid_email";


    /**
     * Empty hook for subclasses to override. forceReload is true when called from onResume and
     * false when called from a broadcast.
     */
    protected void makeRequest(Boolean forceReload) {
    }

    /**
     * Warns the user that the email permission is not valid
     */
    private void alertForInvalidEmail() {
        Toast.makeText(getApplicationContext(), R.string.invalid_email_permissions, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase must be initialised before FirebaseMessaging.getInstance() below; the
        // subscription to the "news" topic is repeated on every create.
        FirebaseApp.initializeApp(this);

        FirebaseMessaging.getInstance().subscribeToTopic("news");

        // A CookieManager is installed process-wide only if none exists yet, so later activities
        // keep the cookies already stored.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The Billing library requires pending purchases to be enabled before build().
        builder.enablePendingPurchases();
        builder.setListener(this);

        this.billingClient = builder.build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished: BillingClient.BillingResponse.OK ");

                    // Only the response code of the history query is used. On OK, current
                    // subscriptions are read synchronously with queryPurchases. For example, two
                    // active subscriptions give inAppChecked = 2, and an empty list resets the
                    // request limit and stores 0.
                    BaseActivity.this.billingClient.queryPurchaseHistoryAsync("subs", (billingResult1, list) -> {
                        int inAppChecked = 0;
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<Purchase> purchases = BaseActivity.this.billingClient.queryPurchases("subs").getPurchasesList();
                            // A null list skips the handler and leaves inAppChecked at 0.
                            if (purchases != null) {
                                if (purchases.isEmpty()) {
                                    Util.resetMaxRequests(getApplicationContext());
                                }
                                inAppChecked = purchases.size();
                                InAppPurchaseUtils.getInstance().handleInAppPurchaseJsonForRequest(purchases, BaseActivity.this);
                            }
                        } else {
                            // A failed history query is handled like having no subscriptions: the
                            // request limit is reset and an empty list is handled.
                            Util.resetMaxRequests(getApplicationContext());
                            InAppPurchaseUtils.getInstance().handleInAppPurchaseJsonForRequest(new ArrayList<>(), BaseActivity.this);
                        }
                        // Runs on every path of the callback, so Settings always receives a count,
                        // which is 0 on failure.
                        Settings.getInstance().setInAppPurchaseChecked(inAppChecked);
                    });

                } else {
                    // If billing setup fails, the request limit is reset and an empty purchase
                    // list is handled, just as when no subscriptions exist.
                    Util.resetMaxRequests(getApplicationContext());
                    InAppPurchaseUtils.getInstance().handleInAppPurchaseJsonForRequest(new ArrayList<>(), BaseActivity.this);
                    Settings.getInstance().setInAppPurchaseChecked(0);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; nothing reconnects the client here.
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // A null or expired token leaves Settings unchanged; onResume handles those cases
                // on the next resume.
                if (currentAccessToken != null && !currentAccessToken.isExpired()) {
                    Set<String> declinedPermissions = currentAccessToken.getDeclinedPermissions();
                    // If the email permission was declined, an empty token is stored instead of
                    // the real one, but the checked flag is still set to true.
                    if (!declinedPermissions.contains("email")) {
                        Settings.getInstance().setFacebookChecked(currentAccessToken.getToken(), true);
                    } else {
                        Settings.getInstance().setFacebookChecked("", true);
                    }
                }
            }
        };
        accessTokenTracker.startTracking();

        googleApiConnection = new GoogleApiConnection(this);
    }

    /**
     * Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions use the
     * two-argument call.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(baseActivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(baseActivityReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // onPause has usually unregistered the receiver already; the flag prevents a second
        // unregister.
        if (isReceiverRegistered) {
            unregisterReceiver(baseActivityReceiver);
        }
        // All three connections are released before super.onDestroy().
        googleApiConnection.disconnect();
        billingClient.endConnection();
        accessTokenTracker.stopTracking();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the receiver again.
        if (isReceiverRegistered) {
            // The flag is cleared so that the next onResume registers the receiver again.
            unregisterReceiver(baseActivityReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stops the receiver from being registered twice. onPause clears it, so each
        // resume registers it again.
        if (!isReceiverRegistered) {
            // The same receiver is registered with three separate filters, and a single
            // unregisterReceiver call removes all of them.
            registerAppReceiver(new IntentFilter(BaseActivity.RECEIVE_JSON));
            registerAppReceiver(new IntentFilter(BaseActivity.ACTION_MAKE_REQUEST));
            registerAppReceiver(new IntentFilter(BaseActivity.ACTION_INVALID_EMAIL));
            isReceiverRegistered = true;
        }

        // The Android ID and this activity's context are pushed into Settings on every resume.
        String android_id = Util.getAndroidId(getApplicationContext());
        Settings.getInstance().setAndroidId(android_id);
        Settings.getInstance().setupContext(this);

        // Connect to Google Play
        googleApiConnection.connect();

        // Check if user logged in with Facebook, connect the facebook
        if (AccessToken.getCurrentAccessToken() != null) {
            // With a valid token, the real token is stored only when the email permission was not
            // declined; otherwise an empty one is stored.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (!accessToken.isExpired()) {
                Set<String> declinedPermissions = accessToken.getDeclinedPermissions();
                if (!declinedPermissions.contains("email")) {
                    Settings.getInstance().setFacebookChecked(accessToken.getToken(), true);
                } else {
                    Settings.getInstance().setFacebookChecked("", true);
                }
            } else {
                // An expired token is stored as empty and the saved Facebook data is deleted.
                Settings.getInstance().setFacebookChecked("", true);
                Settings.getInstance().deleteFacebook();
            }
        } else {
            // With no token at all, the one-argument setFacebookChecked is used and the saved
            // Facebook data is deleted.
            Settings.getInstance().setFacebookChecked(true);
            Settings.getInstance().deleteFacebook();
        }

        // Runs last, after the receiver and Settings are ready, so subclass requests see the
        // current state.
        if (onResumeReloadRequest) {
            makeRequest(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect to Google Play if necessary
        if (!googleApiConnection.isConnected()) {
            googleApiConnection.connect();
        }
    }

    @Override
    protected void onStop() {
        // Disconnect from Google Play
        if (googleApiConnection.isConnected()) {
            googleApiConnection.disconnect();
        }
        super.onStop();
    }

    /**
     * Empty: purchase updates reported to this listener are not acted on.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }
}
