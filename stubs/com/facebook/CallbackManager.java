// Stand-in for the Facebook SDK's CallbackManager. The stand-in's login starts no activity (see
// LoginButton), so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
