/*
 * Connects a GoogleApiClient with the Google sign-in API and, once connected, tries a silent
 * sign-in whose outcome is reported to Settings. connect must be called first; onConnected then
 * handles an immediate result inline or defers to handleSignInResult when the result is pending.
 * The two paths differ: the immediate path ignores the email, while the deferred path checks it.
 */
package com.syrarex.carrosraros.utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class GoogleApiConnection implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mGoogleApiClient;

    public GoogleApiConnection(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleApiUtil.getGoogleSignInOptions())
                .build();
    }

    /**
     * Deferred path. An expired account with an email passes an empty token; a missing or empty
     * email calls Util.sendInvalidEmail and logs, leaving Settings untouched; no account at all
     * marks the check done and calls deleteGoogle.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.getSignInAccount() != null) {
            String email = result.getSignInAccount().getEmail();
            String token = result.getSignInAccount().getIdToken();
            if (email != null && email.length() > 0) {
                if(result.getSignInAccount().isExpired()) {
                    Settings.getInstance().setGoogleChecked("", true);
                } else {
                    Settings.getInstance().setGoogleChecked(token, true);
                }
            } else {
                Util.sendInvalidEmail(mGoogleApiClient.getContext());
                Log.d("GOOGLE TOKEN", "INVALID EMAIL");
            }
        } else {
            Settings.getInstance().setGoogleChecked(true);
            Settings.getInstance().deleteGoogle();
        }
    }

    public void connect() {
        this.mGoogleApiClient.connect();
    }

    public void disconnect() {
        this.mGoogleApiClient.disconnect();
    }

    public boolean isConnected() {
        return this.mGoogleApiClient.isConnected();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // silentSignIn needs a connected client, which is why it runs here rather than in the
        // constructor.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            // Immediate path: only a present, non-expired account stores its ID token; anything
            // else takes the same branch as a missing account.
            if (result.getSignInAccount() != null && !result.getSignInAccount().isExpired()) {
                Settings.getInstance().setGoogleChecked(result.getSignInAccount().getIdToken(), true);
            } else {
                Settings.getInstance().setGoogleChecked(true);
                Settings.getInstance().deleteGoogle();
            }
        } else {
            opr.setResultCallback(result -> handleSignInResult(result));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
