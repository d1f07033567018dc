// Stand-in for Google Play services' GoogleSignInClient. The sign-in intent opens no screen here:
// a test plays the account picker by answering the started intent, e.g. with Robolectric
// shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent()) to pick the device's
// account, or (intent, Activity.RESULT_CANCELED, null) to cancel; see
// GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Always succeeds, as Auth.GoogleSignInApi.signOut does here. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
