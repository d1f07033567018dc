/*
 * Authenticates the device with the server. authenticate first drops an expired Google token, then
 * gathers the device id, the social tokens, the push notification token and the in-app purchases
 * into an AndroidAuth and posts it to the auth endpoint with high priority. The post happens only
 * when a device id and a push token exist and at least one social token is present; without a
 * social token Util.sendCheckAuth is called instead.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;
import android.preference.PreferenceManager;

import com.auth0.android.jwt.JWT;
import com.syrarex.carrosraros.api.android.PurchaseDto;
import com.syrarex.carrosraros.api.dto.AndroidAuth;
import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.utility.InAppPurchaseUtils;
import com.syrarex.carrosraros.utility.Settings;
import com.syrarex.carrosraros.utility.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserClient extends Client {
    private static final String AUTH_URL = Client.getAbsoluteUrl("/auth");

    public UserClient(Context context) {
        super(context);
    }

    /**
     * Clean to prevent error with expired token
     */
    private void cleanExpiredTokens() {
        // An expired Google token is deleted before authenticate reads the tokens, so it is never
        // sent.
        String googleToken = Settings.getInstance().getGoogleToken();
        if(googleToken!=null && !googleToken.isEmpty() ) {
            JWT tokenExpiry = new JWT(googleToken);
            // With zero leeway the token counts as expired as soon as its expiry time has passed.
            if (tokenExpiry.isExpired(0L)) {
                Settings.getInstance().deleteGoogle();
            }
        }
    }

    /**
     * Check if user is authorized using social token
     */
    private boolean isLoggedIn(AndroidAuth authDto ) {
        // Tokens are copied into the DTO only when non-empty, so an empty stored token counts as
        // not logged in.
        return ( authDto.getFacebookAccessToken()!=null || authDto.getGoogleToken()!=null );
    }

    public void authenticate(GenericListener listener) {
        cleanExpiredTokens();

        String androidId = Settings.getInstance().getAndroidId();
        if(androidId == null) {
            // With no device id, or below with no push token, nothing is sent and the listener
            // gets no callback.
            return;
        }
        String googleToken = Settings.getInstance().getGoogleToken();
        String facebookToken = Settings.getInstance().getFacebookToken();
        String pushNotificationToken = PreferenceManager.getDefaultSharedPreferences(context).getString("PUSH_NOTIFICATION_TOKEN", null);
        Map<String,PurchaseDto> purchaseDtoMap = InAppPurchaseUtils.getInstance().getInAppPurchaseForAuthentication();

        if(pushNotificationToken != null) {
            AndroidAuth authDto = new AndroidAuth();
            authDto.setDeviceId(androidId);

            if (facebookToken != null && !facebookToken.isEmpty()) {
                authDto.setFacebookAccessToken(facebookToken);
            }

            if (googleToken != null && !googleToken.isEmpty()) {
                authDto.setGoogleToken(googleToken);
            }

            //Add purchases
            authDto.setInAppPurchase(purchaseDtoMap);

            authDto.setPushNotificationToken(pushNotificationToken);

            if( isLoggedIn(authDto)) {
                try {
                    // The DTO is turned into a Jackson string and then into a JSONObject because
                    // postJsonHighPriority takes an org.json object; a failure is only recorded
                    // and the listener is not called.
                    String authJson = Util.objectMapper.writeValueAsString(authDto);
                    JSONObject authObject = new JSONObject(authJson);
                    postJsonHighPriority(AUTH_URL, authObject, listener);
                } catch (JSONException | IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                Util.sendCheckAuth(context);
            }
        }
    }
}
