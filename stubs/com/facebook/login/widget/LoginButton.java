// Stand-in for the Facebook SDK's LoginButton. A click logs in when nobody is: with the system
// property standin.facebook.account set (an email) a new current AccessToken is made (an unsigned
// JWT with email and exp 60 days ahead) and the callback gets onSuccess; unset, onCancel. The
// permissions asked for are granted, except "email" when standin.facebook.declineEmail is "true".
// A click while logged in logs out (the current token becomes null).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = Collections.emptyList();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> onClick());
        updateText();
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void onClick() {
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        } else {
            String email = System.getProperty("standin.facebook.account");
            if (email == null || email.isEmpty()) {
                callback.onCancel();
            } else {
                AccessToken token = newToken(email);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        }
        updateText();
    }

    private AccessToken newToken(String email) {
        long exp = System.currentTimeMillis() / 1000 + 60L * 24 * 3600;
        String payload = "{\"email\":" + JSONObject.quote(email) + ",\"exp\":" + exp + "}";
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String jwt = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
        boolean declineEmail = permissions.contains("email") && Boolean.getBoolean("standin.facebook.declineEmail");
        List<String> declined = declineEmail ? Collections.singletonList("email") : Collections.emptyList();
        return new AccessToken(jwt, declined, new Date(exp * 1000));
    }

    private void updateText() {
        setText(AccessToken.getCurrentAccessToken() != null ? "Sair" : "Entrar com Facebook");
    }
}
