// Stand-in for Google Play services' Auth entry point: silent sign-in finds the device's Google
// account (system property standin.google.account), sign-out always succeeds.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(client.getContext());
            // 4 = CommonStatusCodes.SIGN_IN_REQUIRED
            Status status = new Status(account != null ? 0 : 4);
            return new OptionalPendingResult<>(new GoogleSignInResult(account, status));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // Nothing is cleared, so silentSignIn still finds the same account afterwards, unlike
            // the real sign-out.
            return new PendingResult<>(new Status(0));
        }
    };

    private Auth() {
    }
}
