// Stand-in for Google Play services' GoogleSignInAccount: the device's account (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

/**
 * Only email, id token and expiry, unlike the fuller real account.
 */
public class GoogleSignInAccount {
    private final String email;
    private final String idToken;
    private final long expiresAt;

    GoogleSignInAccount(String email, String idToken, long expiresAt) {
        this.email = email;
        this.idToken = idToken;
        this.expiresAt = expiresAt;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() / 1000 >= expiresAt;
    }
}
