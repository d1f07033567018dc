/*
 * Runs the main search screen: a typed license plate is normalized and validated, then passed to
 * CarUtil.viewCar, sometimes only after an interstitial ad has closed. The search, send-photo and
 * manufacturer buttons start disabled and are enabled once authentication is complete. That state
 * is found either in onResume through Settings or through the "reload_interface" broadcast, which
 * the inner receiver handles, while a progress dialog with a 15 second timeout covers the wait.
 * Default shared preferences hold the daily request count and maximum, the last searched plate,
 * first-run flags and the theme choice. A popup list anchored to the menu icon opens the other
 * screens by position.
 */
package com.syrarex.carrosraros.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.LicensePlateTextWatcher;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ManufacturerActivity;
import com.syrarex.carrosraros.util.LicensePlate;
import com.syrarex.carrosraros.utility.CarUtil;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Written as the default SETTINGS_REQUEST_MAX in onCreate, only when that key is not yet
     * stored.
     */
    public static final int MAX_REQUEST = 5;
    /**
     * Request code sent with the write-storage permission request at the end of onCreate.
     */
    static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    private static final String TAG = "MainActivity";
    /**
     * Theme in force when the activity was created; onResume compares it with the saved
     * "themeWhite" preference to decide whether to restart.
     */
    private Boolean currentThemeWhite = false;
    private SharedPreferences sharedPreferences;
    private EditText licensePlate;
    private Button licensePlateButton;
    /**
     * Time of the last popup dismissal in milliseconds; onMenuAnchorClick ignores clicks within
     * 250 ms of it, so a tap on the icon that closes the popup does not reopen it at once.
     */
    private long dismissMenuTime = 0;
    private Button bSendPhoto;
    private Button bManufacturerButton;
    private ListPopupWindow listPopupWindow;
    /**
     * Ready ad, or null when none is loaded; it is set back to null once shown or failed so the
     * same ad is never shown twice.
     */
    private InterstitialAd mInterstitialAd;
    private CarUtil carUtil;

    /**
     * Guards the receiver so onResume registers it only once and onDestroy unregisters it only if
     * registered.
     */
    boolean isReceiverRegistered = false;
    MainBroadcastReceiver mainBroadcastReceiver = null;
    ProgressDialog prgDialog = null;
    /**
     * Set from outside through setRequestedLogin; if it is still true on the next resume without a
     * login, the activity finishes, and onResume then clears it.
     */
    Boolean requestedLogin = false;

    /**
     * Second step of the first-run chain: it closes the privacy dialog and shows a non-cancelable
     * notice with the daily maximum read from preferences, whose OK button opens the menu popup.
     */
    private void showInfoDialog(DialogInterface dialog, int id) {
        dialog.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setPositiveButton(R.string.ok_message, (infoDialog, which) -> onInfoDialogOk(infoDialog, which));
        builder.setMessage(
                Html.fromHtml("<b>Informação</b> <br /><br />" +
                        " Esta aplicação pretende mostrar informação recolhida de várias fontes sobre os carros raros " +
                        "que existem em <b>Portugal</b>, através da sua matrícula.<br /><br />" +
                        "Estará limitado a um número máximo de <b>" + sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0) + "</b> pedidos diários.<br /><br />Obrigado.")
        );

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Opens the popup at half the window width, for example 540 px on a 1080 px wide window,
     * unless it is already showing.
     */
    private void onInfoDialogOk(DialogInterface dialog, int id) {
        dialog.cancel();
        if (!listPopupWindow.isShowing()) {
            listPopupWindow.setWidth(getWindow().getDecorView().getWidth() / 2);
            listPopupWindow.show();
        }
    }

    /**
     * Handler for the "check_auth" broadcast: it hides the progress dialog and starts the
     * authentication check unless a login has already been requested.
     */
    private void checkAuth() {
        if (prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        if (!requestedLogin) {
            Util.checkAuthentication(MainActivity.this);
        }
    }

    /**
     * On the first run, the flag is written before the dialogs are shown, so the chain of privacy
     * dialog, info dialog and menu appears only once even if the user leaves midway. The default
     * settings are written at the same time.
     */
    private void checkFirstTime() {
        boolean firstRunDone = sharedPreferences.getBoolean("first_time", false);

        if (!firstRunDone) {
            sharedPreferences.edit().putBoolean("first_time", true).apply();
            sharedPreferences.edit()
                    .putString("cacheType", "0")
                    .putBoolean("imageCacheEnabled", true)
                    .putBoolean("sendExif", true)
                    .putBoolean("allowPublicAppUsage", true)
                    .putBoolean("openKeyboardOnStart", false)
                    .apply();

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setPositiveButton(R.string.ok_message, (dialog, which) -> showInfoDialog(dialog, which));
            builder.setMessage(getString(R.string.eu_privacy));

            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Posted 15 s after the progress dialog appears; if the dialog is still showing,
     * authentication has not completed, and an alert replaces it. The isDestroyed check matters
     * because the handler still fires after the activity is gone.
     */
    private void onAuthTimeout() {
        if (!isDestroyed()) {
            if (prgDialog.isShowing()) {
                prgDialog.dismiss();
                Util.generateAlertDialog(MainActivity.this, getString(R.string.NO_EMAIL), false);
            }
        }
    }

    private void recordDismissTime() {
        dismissMenuTime = System.currentTimeMillis();
    }

    /**
     * Returns the plate to search, or null after a toast when it is invalid. An empty field falls
     * back to the last saved plate. Spaces and dots are stripped, and a six-character result is
     * split with dashes, so "AA 12.BB" becomes "AA12BB" and then "AA-12-BB". A valid result is
     * saved as the new last plate.
     */
    private String getLicensePlateToSearch() {
        String lastLicense = sharedPreferences.getString("last_license_plate", null);
        String licensePlateText = licensePlate.getText().toString().toUpperCase();

        if (licensePlateText.isEmpty() && lastLicense != null && lastLicense.isEmpty() == false) {
            licensePlateText = lastLicense;
        }

        licensePlateText = licensePlateText.replace(" ", "");
        licensePlateText = licensePlateText.replace(".", "");
        // Only exactly six characters are reformatted; an already dashed eight-character plate
        // such as "AA-12-BB" goes to validation unchanged.
        if (licensePlateText.length() == 6) {
            licensePlateText = licensePlateText.substring(0, 2) + '-' +
                    licensePlateText.substring(2, 4) + '-' +
                    licensePlateText.substring(4, 6);
        }

        if (!LicensePlate.isValid(licensePlateText)) {
            Toast invalidToast = Toast.makeText(getApplicationContext(), "Matrícula inválida", Toast.LENGTH_SHORT);
            invalidToast.show();
            return null;
        } else if (!licensePlateText.isEmpty()) {
            sharedPreferences.edit().putString("last_license_plate", licensePlateText).apply();
        }

        return licensePlateText;
    }

    /**
     * Positions follow the order of the menu entries built in onCreate.
     */
    private void onMenuItemSelected(ListPopupWindow listPopupWindow, AdapterView<?> parent, View view, int position, long id) {
        // Settings, history and subscriptions use startActivityForResult with request code 0,
        // while the others use plain startActivity. The popup is dismissed after any selection.
        if (position == 0) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent(MainActivity.this, GarageActivity.class);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivityForResult(intent, 0);
        } else if (position == 3) {
            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
            startActivityForResult(intent, 0);
        } else if (position == 4) {
            // The privacy policy address is opened through Util.getFacebookIntent.
            Intent intent = Util.getFacebookIntent(MainActivity.this, "https://www.sampleapp.example/privacypolicy");
            startActivity(intent);
        } else if (position == 5) {
            Intent intent = new Intent(MainActivity.this, InAppPurchaseOptions.class);
            startActivityForResult(intent, 0);
        }

        listPopupWindow.dismiss();
    }

    private void onMenuAnchorClick(ListPopupWindow listPopupWindow, View view) {
        // Clicks within 250 ms of a dismissal are dropped; see dismissMenuTime.
        if (System.currentTimeMillis() - dismissMenuTime > 250L) {
            if (!listPopupWindow.isShowing()) {
                listPopupWindow.setWidth(getWindow().getDecorView().getWidth() / 2);
                listPopupWindow.show();
            }
        }
    }

    /**
     * Requests an interstitial ad. Once it loads, callbacks are attached so that when the ad is
     * dismissed or fails to show, the deferred search runs and a new ad is requested. A load
     * failure leaves no ad, so later searches run directly and no new load is attempted from here.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getString(R.string.ad_interstitial_main_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Runs the search that onClickLicensePlateSearch deferred; the
                                // plate is read again from the field, or from the last saved plate
                                // if the field is empty.
                                carUtil.viewCar(getLicensePlateToSearch());
                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show. As after a dismissed ad, a new
                                // one is loaded.
                                Log.d("TAG", "The ad failed to show.");
                                carUtil.viewCar(getLicensePlateToSearch());
                                mInterstitialAd = null;
                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // No retry here; the next load happens only after a loaded ad is dismissed
                        // or fails to show.
                        mInterstitialAd = null;
                    }
                });
    }

    private void openSendPhoto(View view) {
        Intent intent = new Intent(MainActivity.this, SendPhotoActivity.class);
        startActivity(intent);
    }

    private void openManufacturer(View view) {
        Intent intent = new Intent(MainActivity.this, ManufacturerActivity.class);
        startActivity(intent);
    }

    private void onLicensePlateButtonClick(View view) {
        onClickLicensePlateSearch();
    }

    /**
     * Handler for the "reload_interface" broadcast: it refreshes the counter, enables the buttons
     * and hides the progress dialog. It focuses the field and shows the keyboard only when the
     * user is logged in or a login was requested, and the openKeyboardOnStart preference is true.
     */
    private void reloadInterface() {
        updateRequestCounter();
        enableSearchButtonAfterAuthentication();
        prgDialog.dismiss();

        if (Settings.getInstance().isLoggedIn() || requestedLogin) {
            if (sharedPreferences.getBoolean("openKeyboardOnStart", false)) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                // Done becomes the keyboard action; onLicensePlateEditorAction accepts it as well
                // as send.
                licensePlate.setImeOptions(EditorInfo.IME_ACTION_DONE);
                licensePlate.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(licensePlate, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * The IME send action, or done once reloadInterface has set it, triggers a search, and only
     * after authentication has enabled the button; returning true consumes every editor action.
     */
    private boolean onLicensePlateEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            if (licensePlateButton.isEnabled()) {
                licensePlateButton.performClick();
            }
        }

        return true;
    }

    private void openFacebookPage(View view) {
        Intent intent = Util.getFacebookIntent(MainActivity.this, "https://www.facebook.com/sampleapp");
        // The Facebook page is opened only while the activity is still alive.
        if (!isDestroyed() && !isFinishing()) {
            startActivity(intent);
        }
    }

    /**
     * The default Handler uses the calling thread's looper, which is the main thread from
     * onResume. Each call posts one more timeout callback, so onResume calls it only when the
     * dialog was not already showing.
     */
    void checkTimeout() {
        Handler handler = new Handler();
        handler.postDelayed(this::onAuthTimeout, 15000L);
    }

    /**
     * All three buttons are disabled in onCreate until this is called.
     */
    public void enableSearchButtonAfterAuthentication() {
        licensePlateButton.setEnabled(true);
        bSendPhoto.setEnabled(true);
        bManufacturerButton.setEnabled(true);
    }

    /**
     * Searches only when the field text is already a valid plate; forceReload is not used.
     */
    @Override
    protected void makeRequest(Boolean forceReload) {
        if (LicensePlate.isValid(licensePlate.getText().toString())) {
            onClickLicensePlateSearch();
        }
    }

    /**
     * A valid plate with a request count from 2 up to the maximum shows an ad first, if one is
     * ready and no in-app purchase exists, and the search then runs from the ad callbacks. With a
     * maximum of 5, count 3 shows an ad, while count 1 or 6 searches directly.
     */
    public void onClickLicensePlateSearch() {
        String licensePlateText = getLicensePlateToSearch();
        int requestCount = sharedPreferences.getInt(Config.SETTINGS_REQUEST_COUNT, 0);
        int requestMax = sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0);

        if (LicensePlate.isValid(licensePlateText) && requestCount >= 2 && requestCount <= requestMax) {
            if (mInterstitialAd != null && Util.hasInAppPurchase(MainActivity.this) == false) {
                // Show the ad.
                mInterstitialAd.show(MainActivity.this);
                return;
            }
        }

        carUtil.viewCar(licensePlateText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default request maximum is seeded right after super.onCreate so that any later read
        // of it finds a value.
        super.onCreate(savedInstanceState);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // The permission status is read here, but the request is made only at the end, after the
        // views and dialogs are set up.
        int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!sharedPreferences.contains(Config.SETTINGS_REQUEST_MAX)) {
            sharedPreferences.edit().putInt(Config.SETTINGS_REQUEST_MAX, MainActivity.MAX_REQUEST).apply();
        }

        currentThemeWhite = Util.checkTheme(MainActivity.this);
        carUtil = new CarUtil(MainActivity.this);
        setContentView(R.layout.activity_main);

        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("A verificar autenticação ...");
        prgDialog.setCancelable(false);

        // The first ad starts loading at once so it may be ready by the first search.
        loadAd();

        ImageView menu = findViewById(R.id.main_menu);
        final ArrayList<String> listDataValue = new ArrayList<>();

        listDataValue.add("Autenticação");
        listDataValue.add("Garagem");
        listDataValue.add("Definições");
        listDataValue.add("Histórico");
        listDataValue.add("Política de privacidade");
        listDataValue.add("Subscrições");

        // Initial width is 320. Opening the popup from the icon or the info dialog resets it to
        // half the window width, while onCreateOptionsMenu shows it at whatever width it last had.
        listPopupWindow = new ListPopupWindow(MainActivity.this);
        listPopupWindow.setAnchorView(menu);
        listPopupWindow.setWidth(320);
        listPopupWindow.setAdapter(new ArrayAdapter<>(MainActivity.this, R.layout.list_item, listDataValue));
        listPopupWindow.setOnDismissListener(this::recordDismissTime);
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> onMenuItemSelected(listPopupWindow, parent, view, position, id));
        menu.setOnClickListener((view) -> onMenuAnchorClick(listPopupWindow, view));

        licensePlate = (EditText) findViewById(R.id.text_license_plate);

        // Forces upper case and at most eight characters, which is the length of a dashed plate
        // such as "AA-12-BB".
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.AllCaps();
        filterArray[1] = new InputFilter.LengthFilter(8);
        licensePlate.setFilters(filterArray);

        // The last searched plate is shown as a hint, which is also the value used when the field
        // is left empty.
        String hint = sharedPreferences.getString("last_license_plate", null);
        if (hint != null) {
            licensePlate.setHint(hint);
        }

        LicensePlateTextWatcher watcher = new LicensePlateTextWatcher();
        watcher.setEditText(licensePlate);
        licensePlate.addTextChangedListener(watcher);

        bSendPhoto = (Button) findViewById(R.id.bSendPhoto);
        bSendPhoto.setEnabled(false);
        bSendPhoto.setOnClickListener((view) -> openSendPhoto(view));

        bManufacturerButton = (Button) findViewById(R.id.bManufacturer);
        bManufacturerButton.setEnabled(false);
        bManufacturerButton.setOnClickListener((view) -> openManufacturer(view));

        //Search button
        licensePlateButton = (Button) findViewById(R.id.button_license_plate);
        // Like the other two buttons, the search button stays disabled until
        // enableSearchButtonAfterAuthentication runs.
        licensePlateButton.setEnabled(false);
        licensePlateButton.setOnClickListener((v) -> onLicensePlateButtonClick(v));

        licensePlate.setOnEditorActionListener((v, actionId, event) -> onLicensePlateEditorAction(v, actionId, event));

        ImageView fbIcon = (ImageView) findViewById(R.id.facebook_icon);
        fbIcon.setOnClickListener((view) -> openFacebookPage(view));

        checkFirstTime();

        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Instead of inflating a menu, this toggles the popup; returning true lets the options menu be
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!listPopupWindow.isShowing()) {
            listPopupWindow.show();
        } else {
            listPopupWindow.dismiss();
        }

        return true;
    }

    /**
     * Unregisters the receiver if registered, and closes the popup and progress dialog before
     * super.onDestroy so no window stays attached to the dead activity.
     */
    @Override
    public void onDestroy() {
        if (isReceiverRegistered) {
            unregisterReceiver(mainBroadcastReceiver);
            mainBroadcastReceiver = null;
            isReceiverRegistered = false;
        }

        MainActivity.this.finish();

        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }

        if (prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the field only when it holds a full eight-character plate; partly typed text
        // survives a pause.
        if (licensePlate.getText().length() == 8) {
            licensePlate.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A login that was requested but not completed ends the activity.
        if (requestedLogin && !Settings.getInstance().isLoggedIn()) {
            MainActivity.this.finish();
        }

        requestedLogin = false;
        boolean savedThemeWhite = sharedPreferences.getBoolean("themeWhite", false);
        // When the saved theme differs from the current one, the activity restarts itself with the
        // same intent so that the new theme applies.
        if (savedThemeWhite && !currentThemeWhite) {
            super.setTheme(R.style.AppThemeLight);
            currentThemeWhite = true;
            finish();
            startActivity(getIntent());
        } else if (!savedThemeWhite && currentThemeWhite) {
            super.setTheme(R.style.AppTheme);
            currentThemeWhite = false;
            finish();
            startActivity(getIntent());
        }

        // One receiver serves three actions and stays registered until onDestroy, so broadcasts
        // still reach it while the activity is paused.
        if (!isReceiverRegistered) {
            if (mainBroadcastReceiver == null) {
                mainBroadcastReceiver = new MainBroadcastReceiver();
            }

            IntentFilter intentFilter = new IntentFilter("reload_interface");
            MainActivity.this.registerReceiver(mainBroadcastReceiver, intentFilter);
            intentFilter = new IntentFilter("reload_requests");
            MainActivity.this.registerReceiver(mainBroadcastReceiver, intentFilter);
            intentFilter = new IntentFilter("check_auth");
            MainActivity.this.registerReceiver(mainBroadcastReceiver, intentFilter);
            isReceiverRegistered = true;
        }

        AppEventsLogger.activateApp(getApplication());

        String hint = sharedPreferences.getString("last_license_plate", null);
        if (hint != null) {
            licensePlate.setHint(hint);
        }

        updateRequestCounter();

        // With authentication already complete, the buttons are enabled at once; otherwise the
        // progress dialog and its timeout cover the wait until "reload_interface" arrives.
        if (Settings.getInstance().isAuthProcedureCompleted()) {
            enableSearchButtonAfterAuthentication();
            Util.authCheckCompleted(MainActivity.this);
        } else if (!isDestroyed() && !prgDialog.isShowing()) {
            prgDialog.show();
            checkTimeout();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setRequestedLogin(boolean requested) {
        requestedLogin = requested;
    }

    @SuppressLint("SetTextI18n")
    public void updateRequestCounter() {
        if (sharedPreferences != null) {
            Integer requestCount = sharedPreferences.getInt(Config.SETTINGS_REQUEST_COUNT, 0);
            Integer requestMax = sharedPreferences.getInt(Config.SETTINGS_REQUEST_MAX, 0);
            TextView appInfo = (TextView) findViewById(R.id.appInfo);
            appInfo.setText("Pedidos: " + requestCount.toString() + "/" + requestMax.toString());
        }
    }

    /**
     * Maps each action string to a method on the activity; null or unknown actions are ignored.
     */
    private class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "reload_interface":
                        reloadInterface();
                        break;
                    case "reload_requests":
                        updateRequestCounter();
                        break;
                    case "check_auth":
                        checkAuth();
                        break;
                }
            }
        }
    }
}
