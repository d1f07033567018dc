/*
 * Tests the settings screen and the in-app purchase screen, both reached through MainActivity's
 * popup menu. openFromMenu reads that menu by reflection and clicks an item by position. One test
 * flips each preference, checks the stored keys, and checks that the white theme restarts the main
 * screen with the light style. The other tests check that request_max_value follows owned
 * purchases: it goes back to 5 when none are owned and rises to 75 when the level-2 product is
 * owned.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

import com.android.billingclient.api.Purchase;
import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Settings and subscriptions, both opened from MainActivity's menu. */
public class SettingsTest extends AppTestBase {

    private static <T extends Activity> T openFromMenu(MainActivity main, int position, Class<T> screen) {
        // The menu is a private field, so reflection reads it; the positions callers pass (2 for
        // settings, 5 for purchases) depend on the menu's item order.
        ListPopupWindow menu = ReflectionHelpers.getField(main, "listPopupWindow");
        menu.show();
        // This fails clearly if the menu has fewer items than the position needs, instead of
        // clicking nothing.
        assertTrue(position < menu.getListView().getCount());
        menu.performItemClick(position);
        return Robolectric.buildActivity(screen, waitForStart(main, screen)).setup().get();
    }

    @Test
    public void preferencesWriteTheirKeysAndWhiteThemeRecreatesMain() {
        ActivityController<MainActivity> main = startMain("settings@example.com");
        SettingsActivity settings = openFromMenu(main.get(), 2, SettingsActivity.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        ListView list = settings.getListView();

        // Rows: themeWhite, cacheType, imageCacheEnabled, sendExif, allowPublicAppUsage, openKeyboardOnStart.
        for (int row : new int[]{0, 2, 3, 4, 5}) {
            // Clicking a checkbox row flips its value, so each row ends opposite the default
            // asserted below; row 1 holds the cache list, which opens a dialog instead.
            list.performItemClick(null, row, 0);
        }
        list.performItemClick(null, 1, 0);
        AlertDialog cacheDialog = ShadowAlertDialog.getLatestAlertDialog();
        // This picks the third choice, which the check below expects to be stored as "2".
        cacheDialog.getListView().performItemClick(null, 2, 2);
        cacheDialog.dismiss();
        // Running pending main-looper work lets the dismissal and the preference writes finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preferences.getBoolean("themeWhite", false));
        assertEquals("2", preferences.getString("cacheType", null));
        assertFalse(preferences.getBoolean("imageCacheEnabled", true));
        assertFalse(preferences.getBoolean("sendExif", true));
        assertFalse(preferences.getBoolean("allowPublicAppUsage", true));
        assertTrue(preferences.getBoolean("openKeyboardOnStart", false));

        // Resuming after the theme change makes the main screen finish and start itself again, and
        // the new instance uses the light style.
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, waitForStart(main.get(), MainActivity.class)).setup().get();
        assertEquals(R.style.AppThemeLight, (int) ReflectionHelpers.callInstanceMethod(recreated, "getThemeResId"));
    }

    @Test
    public void unpaidSubscriptionsBuyNothingAndResetTheLimit() {
        MainActivity main = startMain("unpaid@example.com").get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        // The test starts from a raised limit so that the reset to 5 can be seen.
        preferences.edit().putInt("request_max_value", 75).apply();

        InAppPurchaseOptions options = openFromMenu(main, 5, InAppPurchaseOptions.class);
        // The purchase screen checks owned purchases asynchronously, and with none it lowers the
        // limit back to 5.
        waitFor(() -> preferences.getInt("request_max_value", 0) == 5);
        Button buy1 = options.findViewById(R.id.btn_buy_request_limit1);
        Button buy2 = options.findViewById(R.id.btn_buy_request_limit2);
        // The test waits until a click listener is attached so the clicks reach a handler.
        waitFor(() -> shadowOf(buy1).getOnClickListener() != null);
        buy1.performClick();
        buy2.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Util.hasInAppPurchase(options));
        // With nothing bought, neither click shows a toast or changes the limit, and both buttons
        // stay enabled.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(5, preferences.getInt("request_max_value", 0));
        assertTrue(buy1.isEnabled() && buy2.isEnabled());
    }

    @Test
    public void ownedLevel2PurchaseRaisesTheLimitAndDisablesItsButton() throws Exception {
        // A single owned purchase of the level-2 product is set up before the screen starts.
        setOwnedPurchases(Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.0001\",\"productId\":\"carrosraros.limitlevel2_new\",\"purchaseToken\":\"paid-2\",\"purchaseState\":0,\"acknowledged\":true}", "")));

        InAppPurchaseOptions options = Robolectric.buildActivity(InAppPurchaseOptions.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(options);
        Button buy2 = options.findViewById(R.id.btn_buy_request_limit2);

        // Owning level 2 raises the limit to 75 and disables only its own button, while level 1
        // stays buyable.
        waitFor(() -> preferences.getInt("request_max_value", 0) == 75 && !buy2.isEnabled());
        assertTrue(Util.hasInAppPurchase(options));
        assertTrue(options.findViewById(R.id.btn_buy_request_limit1).isEnabled());
    }
}
