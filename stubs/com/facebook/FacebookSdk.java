// Stand-in for the Facebook SDK's entry point. There is nothing to set up: the stand-in's login
// reads the device's account when it runs (see LoginButton).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
