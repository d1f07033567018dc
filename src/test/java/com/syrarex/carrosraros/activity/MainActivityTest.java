/*
 * Robolectric tests drive MainActivity through its full setup lifecycle and check the start
 * screen, the defaults written on first launch, the dialog chain that ends in the popup menu, and
 * the enabling of buttons after sign-in. They also check where each menu entry and button
 * navigates, and how GenericListener reacts to a lost session cookie or a 410 reply. Tests that
 * need a signed-in user go through startMain with an email. The others build the activity with no
 * account, so the no-login alert appears.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ManufacturerActivity;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Collections;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithSearchFieldButtonAndCounter() {
        // setup() runs create, start, resume and visible, so the views are laid out before they
        // are looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        EditText plate = activity.findViewById(R.id.text_license_plate);
        Button search = activity.findViewById(R.id.button_license_plate);
        TextView counter = activity.findViewById(R.id.appInfo);
        assertNotNull(plate);
        assertNotNull(search);
        // The counter reads requests used over the allowed number; the 5 matches the
        // request_max_value default that the next test expects to be stored.
        assertEquals("Pedidos: 0/5", counter.getText().toString());
    }

    @Test
    public void firstLaunchStoresDefaultsThenShowsPrivacyInfoAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The fallback passed to each getter is the opposite of the expected value, so a key that
        // was never written fails its assertion: null against "0", false against true, true
        // against false, 0 against 5.
        assertEquals("0", preferences.getString("cacheType", null));
        assertTrue(preferences.getBoolean("sendExif", false));
        assertFalse(preferences.getBoolean("openKeyboardOnStart", true));
        assertEquals(5, preferences.getInt("request_max_value", 0));

        // The dialogs come in a fixed order: the privacy notice, then "Informação" only after the
        // notice's positive button, then the menu popup only after that dialog closes; waitFor
        // polls until each step has happened.
        AlertDialog privacy = shownDialogWith(activity.getString(R.string.eu_privacy));
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownDialogWith("Informação") != null);
        AlertDialog info = shownDialogWith("Informação");
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !info.isShowing());

        // listPopupWindow is a private field read by reflection, so renaming it breaks this test
        // and the menu test below.
        ListPopupWindow menu = ReflectionHelpers.getField(activity, "listPopupWindow");
        assertTrue(menu.isShowing());
    }

    @Test
    public void authenticationAtStartEnablesTheButtons() {
        MainActivity activity = startMain("ana@example.com").get();

        assertTrue(activity.findViewById(R.id.bSendPhoto).isEnabled());
        assertTrue(activity.findViewById(R.id.bManufacturer).isEnabled());
        assertEquals("Pedidos: 0/5", ((TextView) activity.findViewById(R.id.appInfo)).getText().toString());
        // Sign-in at start leaves a Google token in the Settings singleton as well as enabling the
        // photo and manufacturer buttons.
        assertTrue(Settings.getInstance().hasGoogleToken());
    }

    @Test
    public void withoutAccountTheLoginAlertShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The alert appears asynchronously, so it is polled for; the plate search button stays
        // disabled with no account.
        waitFor(() -> shownDialogWith(activity.getString(R.string.no_login)) != null);
        assertFalse(activity.findViewById(R.id.button_license_plate).isEnabled());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity activity = startMain("ana@example.com").get();
        ListPopupWindow menu = ReflectionHelpers.getField(activity, "listPopupWindow");
        Class<?>[] screens = {LoginActivity.class, GarageActivity.class, SettingsActivity.class, HistoryActivity.class};
        // The first four menu positions map in this order to these screens; the popup is shown
        // again before every click so each item is clicked from an open list.
        for (int position = 0; position < screens.length; position++) {
            menu.show();
            menu.performItemClick(position);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by the click just before it.
            assertEquals(screens[position].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        menu.show();
        // Position 4 starts an external ACTION_VIEW intent rather than an app screen, so only its
        // action is checked.
        menu.performItemClick(4);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.facebook_icon).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.bManufacturer).performClick();
        assertEquals(ManufacturerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.bSendPhoto).performClick();
        assertEquals(SendPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void authMissingReplyAuthenticatesAgain() {
        MainActivity activity = startMain("ana@example.com").get();
        CookieManager cookies = (CookieManager) CookieHandler.getDefault();
        // Emptying the shared cookie store removes the session; the wait ends only when a cookie
        // is stored again after the profile request's reply.
        cookies.getCookieStore().removeAll();

        new OwnerClient(activity).getMyOwnerProfile(new GenericListener(activity.getApplicationContext()));

        waitFor(() -> !cookies.getCookieStore().getCookies().isEmpty());
    }

    @Test
    public void goneReplyDropsTheStoredTokens() {
        MainActivity activity = startMain("ana@example.com").get();
        // A Facebook token is stored first, so the 410 reply must clear both kinds of token and
        // not only the Google one left by sign-in.
        Settings.getInstance().setFacebookChecked("facebook-token", true);

        // A VolleyError wrapping a 410 NetworkResponse with an empty JSON body is handed straight
        // to onErrorResponse, with no request made.
        new GenericListener(activity).onErrorResponse(new VolleyError(new NetworkResponse(410, "{}".getBytes(), false, 0, Collections.emptyList())));

        assertFalse(Settings.getInstance().hasFacebookToken());
        assertFalse(Settings.getInstance().hasGoogleToken());
    }
}
