/*
 * Signs the user in with Facebook or Google, records the outcome in the shared Settings singleton
 * and keeps the user's email under the "email" key of the default SharedPreferences. Facebook
 * login runs through the LoginButton callback and then a Graph "me" request for the email. Google
 * login comes back through onActivityResult, or through a silent sign-in once the GoogleApiClient
 * connects; the client connects in onStart and disconnects in onStop. Util.authCheckCompleted is
 * called after most auth state changes, and while one provider is signed in the other provider's
 * buttons are hidden. With a "sendPhoto" extra, the activity finishes with RESULT_OK once a login
 * is in place.
 */
package com.syrarex.carrosraros.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.utility.GoogleApiUtil;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as both connection listener and failure listener of mGoogleApiClient, so onConnected
 * and onConnectionFailed follow each connect call made in onStart.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The same request code serves the Google sign-in intent and a connection resolution, and
     * onActivityResult matches on it.
     */
    private static final int RC_SIGN_IN = 0;

    private static final String TAG = "LoginActivity";

    /**
     * Facebook login results reach the registered FacebookCallback only because onActivityResult
     * forwards every result here.
     */
    private CallbackManager callbackManager;

    private AccessTokenTracker accessTokenTracker;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Together these keep at most one connection resolution running; mShouldResolve is cleared
     * whenever the client connects.
     */
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;

    private SignInButton googleLoginButton;
    private Button googleLogoutButton;

    /**
     * Copied from the "sendPhoto" extra in onCreate; when true, each successful login path calls
     * setResult(RESULT_OK) and finish.
     */
    private boolean sendPhotoIntent = false;

    private TextView loginEmailTextView = null;

    /**
     * Default preferences holding the "email" key: read in onCreate, written by updateEmail and
     * removed on either provider's logout.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else, because the stored email is read from it a few lines
        // below.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Util.checkTheme(this);
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the callback manager is created and before the layout
        // holding the LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_login);

        loginEmailTextView = (TextView) findViewById(R.id.login_email_viewer);
        // Shows an email saved by an earlier login; when none is stored, displayEmail leaves the
        // view unchanged.
        String loginEmail=sharedPreferences.getString("email",null);
        displayEmail(loginEmail);


        Intent intent = getIntent();
        sendPhotoIntent = intent.getBooleanExtra("sendPhoto", false);

        //Facebook:
        LoginButton authButton = (LoginButton) findViewById(R.id.authButton);
        authButton.setPermissions(Arrays.asList("public_profile", "email"));

        // Callback registration
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A Facebook login hides the Google controls so only one provider is offered at a
                // time.
                googleButtonVisible(View.GONE);
                AccessToken accessToken = loginResult.getAccessToken();
                // The token is recorded only if the email permission was granted; the auth check
                // below still runs either way.
                if (!accessToken.getDeclinedPermissions().contains("email")) {
                    Settings.getInstance().setFacebookChecked(accessToken.getToken(), true);
                }
                Util.authCheckCompleted(LoginActivity.this);
                // The Graph request runs asynchronously, and handleEmailResponse receives its
                // result later on the callback.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> handleEmailResponse(object, response));
                Bundle parameters = new Bundle();
                // Only the email field is requested. A user without an email (permission
                // declined) makes getString throw: that is recorded and the permission warning
                // shown, and the activity is not finished.
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                // Any login error drops the stored Facebook state, so a half-finished login never
                // counts as signed in.
                Toast.makeText(getApplicationContext(), R.string.facebook_connect_error, Toast.LENGTH_LONG).show();
                Settings.getInstance().deleteFacebook();
                Util.authCheckCompleted(LoginActivity.this);
            }

            private void handleEmailResponse(JSONObject object, GraphResponse response) {
                try {
                    // A failed Graph request gives no object, and so no email either.
                    if (object == null) {
                        updateEmail(null);
                        return;
                    }
                    // The activity finishes only after an email was obtained, so a caller waiting
                    // on "sendPhoto" never gets RESULT_OK without one.
                    String email = object.getString("email");
                    updateEmail(email);
                    if (sendPhotoIntent) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    updateEmail(null);
                }
            }
        });

        //check if already logged in with facebook
        if (AccessToken.getCurrentAccessToken() != null) {
            // A token kept from an earlier session counts only if it is not expired and email was
            // not declined; otherwise the stored Facebook state is deleted.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken.isExpired() || accessToken.getDeclinedPermissions().contains("email")) {
                Settings.getInstance().deleteFacebook();
            } else {
                googleButtonVisible(View.GONE);
                Settings.getInstance().setFacebookChecked(accessToken.getToken(), true);
            }
            Util.authCheckCompleted(LoginActivity.this);
        }

        // The tracker is stopped in onDestroy. It is used here only to react to logout, when the
        // new token is null.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // Any change to a non-null token, such as a refresh, is ignored; only a logout
                // resets the UI and stored state.
                if (currentAccessToken == null) {
                    //User logged out
                    googleButtonVisible(View.VISIBLE);
                    Settings.getInstance().deleteFacebook();
                    sharedPreferences.edit().remove("email").apply();
                    loginEmailTextView.setText("");
                    Util.authCheckCompleted(LoginActivity.this);
                }
            }
        };
        accessTokenTracker.startTracking();

        //Google
        googleLogoutButton = (Button) findViewById(R.id.google_log_out_button);
        googleLoginButton = (SignInButton) findViewById(R.id.google_sign_in_button);

        // Create a GoogleApiClient with access to the Google Sign In API
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleApiUtil.getGoogleSignInOptions())
                .build();

        // Button listeners
        googleLoginButton.setOnClickListener(view -> startGoogleSignIn(view));
        googleLogoutButton.setOnClickListener(view -> onGoogleLogoutClick(view));

        // A non-empty Google token means a Google login is already stored, so the sign-out UI is
        // shown and a "sendPhoto" caller is answered at once.
        if (Settings.getInstance().getGoogleToken().length() > 0) {
            facebookButtonVisible(View.GONE);
            googleLoginButton.setVisibility(View.GONE);
            googleLogoutButton.setVisibility(View.VISIBLE);
            if (sendPhotoIntent) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    private void startGoogleSignIn(View view) {
        // These options request the email and an ID token for the configured web client; the
        // picked account returns through onActivityResult with RC_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_SIGN_IN);
    }

    private void displayEmail(String email) {

        // A null email or a missing view leaves the text as it was instead of clearing it.
        if(loginEmailTextView!=null && email!=null){
            loginEmailTextView.setText("O seu endereço de email é ".concat(email).concat(". Tenha em atenção que será usado para comunicar com a aplicação."));
        }
    }

    /**
     * This runs after every sign-out; the status is not read. The client is disconnected and all
     * Google state and the saved email are cleared.
     */
    private void onSignOutResult(Status status) {
        mGoogleApiClient.disconnect();
        Settings.getInstance().deleteGoogle();
        Util.authCheckCompleted(LoginActivity.this);
        sharedPreferences.edit().remove("email").apply();
        loginEmailTextView.setText("");
    }

    /**
     * Toggles the Facebook button together with its caption text.
     */
    private void facebookButtonVisible(int visibility) {
        ((LoginButton) findViewById(R.id.authButton)).setVisibility(visibility);
        ((TextView) findViewById(R.id.facebook_text)).setVisibility(visibility);
    }

    /**
     * The UI is reset even if the client is not connected, as after an earlier sign-out. In that
     * case the sign-in client signs out and the Google state is cleared at once.
     */
    private void onGoogleLogoutClick(View view) {
        if (mGoogleApiClient.isConnected()) {
            // The sign-out callback runs later, so the buttons below are switched before the
            // Google state is cleared.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(status -> onSignOutResult(status));
        } else {
            GoogleSignIn.getClient(this, GoogleApiUtil.getGoogleSignInOptions()).signOut();
            onSignOutResult(null);
        }
        googleLogoutButton.setVisibility(View.GONE);
        googleLoginButton.setVisibility(View.VISIBLE);
        facebookButtonVisible(View.VISIBLE);
    }

    /**
     * The Google sign-in button and its caption follow the given visibility, while the sign-out
     * button is set to GONE in every case.
     */
    private void googleButtonVisible(int visibility) {
        ((SignInButton) findViewById(R.id.google_sign_in_button)).setVisibility(visibility);
        ((Button) findViewById(R.id.google_log_out_button)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.google_text)).setVisibility(visibility);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws the ApiException when the sign-in failed or was cancelled, which
            // sends control to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                // An expired account is still recorded as checked, but with an empty token instead
                // of its ID token.
                if (account.isExpired()) {
                    Settings.getInstance().setGoogleChecked("", true);
                } else {
                    Settings.getInstance().setGoogleChecked(account.getIdToken(), true);
                }
                Util.authCheckCompleted(LoginActivity.this);
                updateEmail(account.getEmail());
                showSignedInUI();
                // Reads the extra again from the intent; it holds the same value as
                // sendPhotoIntent.
                if (getIntent().getBooleanExtra("sendPhoto", false)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            // On failure the stored Google state is removed, and the visible buttons are left as
            // they were.
            Settings.getInstance().deleteGoogle();
        }
    }

    private void updateEmail(String email) {

        Toast toast;

        // A non-null email is saved and shown; null always gets the message asking the user to
        // review the Facebook permissions, even when it comes from a Google account.
        if (email != null) {

            sharedPreferences.edit().putString("email", email).apply();
            displayEmail(email);
            toast = Toast.makeText(getApplicationContext(), "Entrou com o endereço de email: " + email, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(getApplicationContext(), "Não escolheu a partilha do email com esta aplicação. Por favor reveja as permissões do Facebook para esta aplicação.", Toast.LENGTH_LONG);
        }

        toast.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is also passed to the Facebook callback manager after this check, so
        // Facebook login results are never lost here.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mShouldResolve = false;
        // The silent sign-in may already be done when it returns, as for a cached login, or may
        // finish later.
        OptionalPendingResult<GoogleSignInResult> silentSignIn = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (silentSignIn.isDone()) {
            //already logged in
            GoogleSignInResult result = silentSignIn.get();
            // When no account comes back, the stored Google state is deleted, so a token revoked
            // elsewhere stops counting.
            if (result.getSignInAccount() != null) {
                updateEmail(result.getSignInAccount().getEmail());
                showSignedInUI();
                if (result.getSignInAccount().isExpired()) {
                    Settings.getInstance().setGoogleChecked("", true);
                } else {
                    Settings.getInstance().setGoogleChecked(result.getSignInAccount().getIdToken(), true);
                }
            } else {
                Settings.getInstance().deleteGoogle();
            }
            Util.authCheckCompleted(LoginActivity.this);
        } else {
            // This callback records the account and switches the UI; unlike the branch above, it
            // neither updates the email nor clears Google state when no account comes back.
            silentSignIn.setResultCallback(result -> handleSignInResultCallback(result));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // ignore
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("CarrosRaros", "onConnectionFailed:" + connectionResult);
        // A resolution starts only if one was requested and none is running; otherwise the
        // Facebook controls are shown, as Google is not usable.
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    // The resolution result comes back to onActivityResult under RC_SIGN_IN.
                    connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    Log.e("CarrosRaros", "Could not resolve ConnectionResult.", e);
                    mIsResolving = false;
                    // If the resolution intent cannot be sent, the flag is cleared and the client
                    // tries to connect again.
                    mGoogleApiClient.connect();
                }
            } else {
                showErrorDialog(connectionResult);
            }
        } else {
            facebookButtonVisible(View.VISIBLE);
        }
        // Even when Google cannot connect, a present Facebook token is enough to answer a
        // "sendPhoto" caller.
        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getToken() != null && sendPhotoIntent) {

            setResult(RESULT_OK);
            finish();
        }
    }

    private void handleSignInResultCallback(GoogleSignInResult result) {
        if (result.getSignInAccount() != null) {
            if (result.getSignInAccount().isExpired()) {
                Settings.getInstance().setGoogleChecked("", true);
            } else {
                Settings.getInstance().setGoogleChecked(result.getSignInAccount().getIdToken(), true);
            }
            Util.authCheckCompleted(LoginActivity.this);
            showSignedInUI();
        }
    }

    @Override
    public void onDestroy() {
        // Tracking stops here, pairing with startTracking in onCreate.
        accessTokenTracker.stopTracking();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting triggers onConnected, where the silent Google sign-in is checked each time
        // the activity starts.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnects before super.onStop, pairing with the connect in onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    public void showErrorDialog(ConnectionResult connectionResult) {
        int code = connectionResult.getErrorCode();


        // A toast appears only for a real error code; SUCCESS shows nothing.
        if (code != ConnectionResult.SUCCESS) {
            Toast.makeText(getApplicationContext(), "Some weird error occur!", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Called by each Google sign-in path: it shows the sign-out button and hides both the Google
     * sign-in button and the Facebook controls.
     */
    public void showSignedInUI() {
        googleLogoutButton.setVisibility(View.VISIBLE);
        googleLoginButton.setVisibility(View.GONE);
        facebookButtonVisible(View.GONE);
    }

}
