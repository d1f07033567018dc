// Stand-in for the Facebook SDK's LoginResult (see LoginButton).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    /** Stand-in constructor: the real one also takes the permissions granted and declined. */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
