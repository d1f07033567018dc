/*
 * Builds the shared sign-in options: default sign-in plus a server auth code, an ID token for
 * Config.SERVER_CLIENT_ID and the user's email; the false flag skips forcing a refresh token.
 */
package com.syrarex.carrosraros.utility;

import com.syrarex.carrosraros.Config;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class GoogleApiUtil {
    public static GoogleSignInOptions getGoogleSignInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(Config.SERVER_CLIENT_ID, false)
                .requestIdToken(Config.SERVER_CLIENT_ID)
                .requestEmail()
                .build();
    }
}
