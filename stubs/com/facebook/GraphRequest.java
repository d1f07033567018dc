// Stand-in for the Facebook SDK's GraphRequest, for the "me" request only. The answer, on the main
// looper, holds the token's email when the "fields" parameter asks for it and the email permission
// was not declined.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The real method returns the running GraphRequestAsyncTask. */
    public void executeAsync() {
        JSONObject me = new JSONObject();
        String fields = parameters.getString("fields", "");
        if (Arrays.asList(fields.split(",")).contains("email") && !accessToken.getDeclinedPermissions().contains("email")) {
            String payload = accessToken.getToken().split("\\.")[1];
            try {
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
                me.put("email", claims.getString("email"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
