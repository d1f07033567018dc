package com.syrarex.carrosraros;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.volley.RequestQueue;
import com.facebook.AccessToken;
import com.syrarex.carrosraros.activity.MainActivity;
import com.syrarex.carrosraros.client.NetworkRequestManager;
import com.syrarex.carrosraros.utility.InAppPurchaseUtils;
import com.syrarex.carrosraros.utility.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

/**
 * Runs the app against the server stand-in, started once on a free port before any app class
 * reads the base URL; each test starts with the app's singletons and the stand-ins' accounts reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    static {
        try {
            server = ApiServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.url", "http://127.0.0.1:" + server.getPort() + "/api");
    }

    @Before
    public void resetApp() throws Exception {
        for (Class<?> singleton : new Class<?>[]{Settings.class, NetworkRequestManager.class, InAppPurchaseUtils.class}) {
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        System.clearProperty("standin.google.account");
        System.clearProperty("standin.facebook.account");
        System.clearProperty("standin.facebook.declineEmail");
        AccessToken.setCurrentAccessToken(null);
        setOwnedPurchases(Collections.emptyList());
        if (CookieHandler.getDefault() != null) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }

    /** Cancels and stops the app's request queue, so no reply of this test is delivered into the next. */
    @After
    public void stopRequests() {
        NetworkRequestManager manager = ReflectionHelpers.getStaticField(NetworkRequestManager.class, "mInstance");
        if (manager != null) {
            RequestQueue queue = manager.getRequestQueue();
            queue.cancelAll(request -> true);
            queue.stop();
        }
    }

    /** Test only: the purchases the billing stand-in's account owns from now on. */
    protected static void setOwnedPurchases(List<Purchase> purchases) {
        ReflectionHelpers.setStaticField(BillingClient.class, "owned", new ArrayList<>(purchases));
    }

    /** Runs the main looper until the condition holds, while the server and Volley answer. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Runs the main looper until the app has no request in flight (new screens authenticate again and reload). */
    public static void settle() {
        Set<?> inFlight = ReflectionHelpers.getField(
                NetworkRequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue(), "mCurrentRequests");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
    }

    /** Waits until the activity starts the given screen and returns its intent; other starts are skipped. */
    public static Intent waitForStart(Activity from, Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (started[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Starts MainActivity signed in with the given Google account and waits for authentication. */
    public static ActivityController<MainActivity> startMain(String googleAccount) {
        System.setProperty("standin.google.account", googleAccount);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Button search = controller.get().findViewById(R.id.button_license_plate);
        waitFor(search::isEnabled);
        return controller;
    }

    /** The showing alert whose message holds the text, or null. */
    protected static AlertDialog shownDialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                CharSequence message = ((ShadowAlertDialog) shadowOf(dialog)).getMessage();
                if (message != null && message.toString().contains(text)) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }
}
