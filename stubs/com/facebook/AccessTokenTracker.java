// Stand-in for the Facebook SDK's AccessTokenTracker: told of every change of the current token.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Trackers are called synchronously from setCurrentAccessToken, over a copy of one static list.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!TRACKERS.contains(this)) {
            TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(TRACKERS)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
