// Stand-in for the Facebook SDK's AccessToken. The token is an unsigned JWT carrying the account's
// email (made by LoginButton). Tests reset the login with AccessToken.setCurrentAccessToken(null):
// the current token is static, like the real SDK's.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> declinedPermissions;
    private final Date expires;

    /** Stand-in constructor: the real one takes more details of the token. */
    public AccessToken(String accessToken, Collection<String> declinedPermissions, Date expirationTime) {
        this.token = accessToken;
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.expires = expirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        AccessTokenTracker.notifyChanged(old, accessToken);
    }

    public static void expireCurrentAccessToken() {
        if (current != null) {
            setCurrentAccessToken(new AccessToken(current.token, current.declinedPermissions, new Date()));
        }
    }

    /** Nothing to extend: the stand-in's tokens already last their full lifetime. */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getToken() {
        return token;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }
}
