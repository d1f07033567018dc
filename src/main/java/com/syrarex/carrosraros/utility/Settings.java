/*
 * Holds the sign-in state as a singleton and starts server authentication once three checks have
 * all reported: Google, Facebook and in-app purchases. Each public setter stores its value through
 * a private set method that then calls authenticate, which goes ahead only when all three flags
 * are true and setupContext has supplied a context. The first successful authenticate clears
 * firstRequest, and after that the setters act differently: token setters react only to a new
 * non-empty token, and inventory is added to rather than replaced. Signing in with one provider
 * clears the other provider's token.
 */
package com.syrarex.carrosraros.utility;

import android.app.Activity;
import android.content.Context;

import com.syrarex.carrosraros.client.UserClient;
import com.syrarex.carrosraros.client.listener.LoginListener;

public class Settings {

    private static Settings mInstance;
    private String androidId;
    private String facebookToken = "";
    private String googleToken = "";
    private Boolean facebookChecked = false;
    private Boolean googleChecked = false;
    private Boolean inAppPurchaseChecked = false;
    /**
     * Starts at -1 until setInAppPurchaseChecked is first called.
     */
    private Integer inventory = -1;
    private Boolean isAuthProcedureCompleted = false;
    private Boolean blockConnections = false;
    private Context context;

    /**
     * Stays true until authenticate actually sends a request, and it decides how the setters below
     * treat repeated calls.
     */
    private Boolean firstRequest = true;
    private Boolean isLoggedIn = false;

    /**
     * Sends nothing while any check is missing or no context is set, so a setter called before
     * setupContext records its value but does not authenticate until a later setter call finds the
     * context.
     */
    private void authenticate() {
        if (canAuthenticate() && context != null) {
            firstRequest = false;
            final UserClient userClient = new UserClient(context);
            userClient.authenticate(new LoginListener(context));
        }
    }

    private boolean canAuthenticate() {
        return googleChecked && facebookChecked && inAppPurchaseChecked;
    }

    public static synchronized Settings getInstance() {
        if (null == mInstance) {
            mInstance = new Settings();
        }
        return mInstance;
    }

    public void deleteFacebook() {
        this.facebookToken = "";
    }

    public void deleteGoogle() {
        this.googleToken = "";
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getFacebookToken() {
        return this.facebookToken;
    }

    public String getGoogleToken() {
        return this.googleToken;
    }

    public Boolean hasFacebookToken() {
        return facebookToken != null && !facebookToken.isEmpty();
    }

    public Boolean hasGoogleToken() {
        return googleToken != null && !googleToken.isEmpty();
    }

    public Boolean isAuthProcedureCompleted() {
        return isAuthProcedureCompleted;
    }

    public Boolean isBlockConnections() {
        return this.blockConnections;
    }

    /**
     * Derived from the two tokens, so a Facebook or Google token that is neither null nor empty
     * counts as logged in.
     */
    public Boolean isLoggedIn() {
        return hasFacebookToken() || hasGoogleToken();
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAuthProcedureCompleted(final Boolean authProcedureCompleted) {
        this.isAuthProcedureCompleted = authProcedureCompleted;
    }

    public void setBlockConnections(Boolean blockConnections) {
        this.blockConnections = blockConnections;
    }

    private void setFacebook(final String facebookToken, final Boolean facebookChecked) {
        this.facebookToken = facebookToken;
        this.facebookChecked = facebookChecked;
        authenticate();
    }

    private void setInApp(final Integer inventory) {
        this.inventory = inventory;
        this.inAppPurchaseChecked = true;
        authenticate();
    }

    public void setFacebookChecked(Boolean facebookChecked) {
        // Passes an empty token, which after the first request never passes the change test below,
        // so this call then has no effect.
        setFacebookChecked("", facebookChecked);
    }

    public void setGoogleChecked(Boolean googleChecked) {
        setGoogleChecked("", googleChecked);
    }

    private void setGoogle(final String googleToken, final Boolean googleChecked) {
        this.googleToken = googleToken;
        this.googleChecked = googleChecked;
        authenticate();
    }

    //only reauthenticates if it's a different token or first request
    public void setFacebookChecked(final String facebookToken, final Boolean facebookChecked) {
        // Clearing the Google token first means at most one provider token stays stored after a
        // non-empty sign-in.
        if (!facebookToken.isEmpty()) {
            deleteGoogle();
        }
        // Before the first request every call stores the values, even an empty token; afterwards
        // only a non-empty token that differs from the stored one gets through. Example: stored
        // "abc", new "abc" does nothing; new "xyz" stores it and authenticates again.
        if (firstRequest || (!facebookToken.isEmpty() && !this.facebookToken.equals(facebookToken))) {
            setFacebook(facebookToken, facebookChecked);
        }
    }

    //only reauthenticates if it's a different token or first request
    public void setGoogleChecked(final String googleToken, final Boolean googleChecked) {
        // Unlike the Facebook setter, this one tolerates a null token.
        if (googleToken != null && !googleToken.isEmpty()) {
            deleteFacebook();
        }
        if (firstRequest || (googleToken != null && !googleToken.isEmpty() && !this.googleToken.equals(googleToken))) {
            setGoogle(googleToken, googleChecked);
        }
    }

    //if it's first request, just go sticky with the value
    //otherwise, add up to the total count and reauthenticate
    public synchronized void setInAppPurchaseChecked(Integer inventory) {
        Integer newInventory = inventory;
        if (!firstRequest) {
            newInventory = this.inventory + inventory;
        }
        setInApp(newInventory);
    }

    public void setupContext(final Activity activity) {
        // Stores the application context rather than the activity, so the reference outlives the
        // activity passed in.
        this.context = activity.getApplicationContext();
    }
}
