/*
 * Exercises LoginActivity's sign-in flows against the server from the test base, with the account
 * chosen by system properties. The Google flow is completed by hand: the started intent is
 * answered with RESULT_OK, then the token, stored email, email label and sign-out button are
 * checked. The session cookie set by authentication is read from the default CookieManager. The
 * Facebook flow starts from its button alone. It must either replace the session or, when email
 * permission is declined, warn with a toast and store neither a token nor an email.
 */
package com.syrarex.carrosraros.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.syrarex.carrosraros.AppTestBase;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

public class LoginTest extends AppTestBase {

    /** The server's session cookie, set by POST /auth. */
    private static String session() {
        List<HttpCookie> cookies = ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies();
        // Only the first cookie is read. The value is null until authentication has set one.
        return cookies.isEmpty() ? null : cookies.get(0).getValue();
    }

    @Test
    public void googleSignInAndOutThenFacebookLoginAuthenticateAgain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        TextView email = activity.findViewById(R.id.login_email_viewer);
        View signOut = activity.findViewById(R.id.google_log_out_button);

        System.setProperty("standin.google.account", "login@example.com");
        activity.findViewById(R.id.google_sign_in_button).performClick();
        // The sign-in screen does not run, so answering its intent with RESULT_OK completes the
        // sign-in. The checks right after need no waiting.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertTrue(Settings.getInstance().hasGoogleToken());
        assertEquals("login@example.com", preferences.getString("email", null));
        assertTrue(email.getText().toString().contains("login@example.com"));
        assertEquals(View.VISIBLE, signOut.getVisibility());
        // The session cookie arrives only once the authentication request returns, hence the wait.
        waitFor(() -> session() != null);
        String googleSession = session();

        signOut.performClick();
        // This first sign-out finishes asynchronously, while the second one below clears the token
        // at once.
        waitFor(() -> !Settings.getInstance().hasGoogleToken());
        assertNull(preferences.getString("email", null));
        assertEquals("", email.getText().toString());
        // Signed in again: the first sign-out left the client disconnected.
        activity.findViewById(R.id.google_sign_in_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(Settings.getInstance().hasGoogleToken());
        signOut.performClick();
        assertFalse(Settings.getInstance().hasGoogleToken());
        assertNull(preferences.getString("email", null));

        System.clearProperty("standin.google.account");
        // The Google account is cleared so that the Facebook login is the only identity offered.
        System.setProperty("standin.facebook.account", "face@example.com");
        activity.findViewById(R.id.authButton).performClick();
        waitFor(() -> "face@example.com".equals(preferences.getString("email", null)));
        assertTrue(Settings.getInstance().hasFacebookToken());
        assertTrue(email.getText().toString().contains("face@example.com"));
        // The Facebook login must replace the session, so the cookie value must change from the
        // Google one.
        waitFor(() -> !googleSession.equals(session()));
    }

    @Test
    public void facebookLoginWithoutEmailPermissionWarns() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.setProperty("standin.facebook.account", "noemail@example.com");
        // With email declined, the login must end in a toast and leave nothing stored.
        System.setProperty("standin.facebook.declineEmail", "true");

        activity.findViewById(R.id.authButton).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("permissões do Facebook"));
        assertFalse(Settings.getInstance().hasFacebookToken());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("email", null));
    }
}
