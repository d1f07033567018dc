/*
 * Checks push handling through the Firebase messaging service. The first test feeds in a
 * notification message and inspects what reaches the notification manager: the channel, title,
 * text and tap target. The second test checks two things: creating MainActivity subscribes to the
 * news topic, and a new token is written to the default shared preferences.
 */
package com.syrarex.carrosraros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.syrarex.carrosraros.activity.MainActivity;
import com.syrarex.carrosraros.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    @Test
    public void notificationMessageIsShownAndItsTapOpensMain() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        message.putString("from", "/topics/news");
        message.putString("gcm.notification.title", "Novidade");
        // The body carries HTML tags, while EXTRA_TEXT is expected as the plain "Um carro raro",
        // so the tags must not survive as text.
        message.putString("gcm.notification.body", "Um <b>carro</b> raro");

        // The RemoteMessage is built straight from the Bundle's gcm.notification keys, so the
        // service sees a notification payload without any network.
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The "important" channel must exist after the first message, and the posted notification
        // must use it.
        assertNotNull(manager.getNotificationChannel("important"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("important", notification.getChannelId());
        assertEquals("Novidade", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Um carro raro", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved intent shows which screen a tap opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void tokenIsStoredAndStartSubscribesToNews() {
        // Creating MainActivity alone performs the subscription; no service call is involved.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(FirebaseMessaging.getInstance().standInSubscribedTopics().contains("news"));

        // The token must be written under PUSH_NOTIFICATION_TOKEN for later use.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-1");
        assertEquals("push-token-1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("PUSH_NOTIFICATION_TOKEN", null));
    }
}
