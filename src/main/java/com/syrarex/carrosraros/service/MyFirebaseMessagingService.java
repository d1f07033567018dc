/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message is logged. Only a message
 * with a notification part becomes a local notification, whose tap reopens MainActivity; data-only
 * messages are logged and dropped. A refreshed registration token is stored in the default shared
 * preferences under PUSH_NOTIFICATION_TOKEN.
 */
package com.syrarex.carrosraros.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Builds and posts a notification on the "important" channel. It uses the default notification
     * sound, the launcher icon as both small and large icon, and the message body parsed as HTML.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings a running MainActivity to the front and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
        // there. Older versions use FLAG_ONE_SHOT, which lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String channel = "important";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channel);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(Html.fromHtml(messageBody));
        // Auto-cancel removes the notification from the shade when the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification. Creating a channel that already exists leaves its
            // importance as the user or system set it.
            notificationManager.createNotificationChannel(new NotificationChannel(channel, "Importante", NotificationManager.IMPORTANCE_HIGH));
        }

        // With the fixed ID 0, each new notification replaces the one before instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getClickAction() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getClickAction());
        }

        // Data-only messages carry no notification to show
        if (remoteMessage.getNotification() != null) {
            // Title or body can be null if the message lacks them; both are passed on as received.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {

        super.onNewToken(refreshedToken);

        Log.d("FIREBASE", "Refreshed token");
        // apply() writes to disk in the background and does not report a failed write.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("PUSH_NOTIFICATION_TOKEN", refreshedToken)
                .apply();
    }
}
