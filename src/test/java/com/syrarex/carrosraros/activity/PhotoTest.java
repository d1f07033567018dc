package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoTest extends AppTestBase {

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void withoutLoginTheSendScreenOpensLoginAndStaysAfterASignIn() {
        SendPhotoActivity cancelled = build(SendPhotoActivity.class, null);
        shadowOf(cancelled).receiveResult(waitForStart(cancelled, LoginActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        SendPhotoActivity activity = build(SendPhotoActivity.class, null);
        Intent login = waitForStart(activity, LoginActivity.class);
        assertTrue(login.getBooleanExtra("sendPhoto", false));
        LoginActivity loginActivity = build(LoginActivity.class, login);
        System.setProperty("standin.google.account", "sender@example.com");
        loginActivity.findViewById(R.id.google_sign_in_button).performClick();
        shadowOf(loginActivity).receiveResult(shadowOf(loginActivity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(loginActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());

        shadowOf(activity).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        assertFalse(activity.isFinishing());
    }
}
