// Stand-in for Google Play services' GoogleSignIn. The device's Google account is the email in the
// system property standin.google.account (none when unset). Its id token is an unsigned JWT
// ({"alg":"none"}, payload email and exp one hour ahead, empty signature).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Here the device's account counts as signed in: null when the property is unset. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = System.getProperty("standin.google.account");
        if (email == null || email.isEmpty()) {
            return null;
        }
        long exp = System.currentTimeMillis() / 1000 + 3600;
        String payload = "{\"email\":" + JSONObject.quote(email) + ",\"exp\":" + exp + "}";
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String token = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
        return new GoogleSignInAccount(email, token, exp);
    }

    /**
     * Reads back the answer to {@link GoogleSignInClient#getSignInIntent()}: any data intent picks
     * the device's account; no data (a cancelled picker) or no account fails with
     * GoogleSignInStatusCodes.SIGN_IN_CANCELLED (12501).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data != null ? getLastSignedInAccount(null) : null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(account);
    }
}
