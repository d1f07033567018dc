// Stand-in for Firebase Cloud Messaging's service: receives the token from FirebaseMessaging; a
// test hands messages (RemoteMessage) to onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    void deliverNewToken(Context context, String token) {
        attachBaseContext(context);
        onCreate();
        onNewToken(token);
    }
}
