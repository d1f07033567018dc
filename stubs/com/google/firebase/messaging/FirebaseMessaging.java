// Stand-in for Firebase Cloud Messaging. Made once per FirebaseApp, it hands a new random token to
// the app's messaging services (those whose intent filter has com.google.firebase.MESSAGING_EVENT)
// through onNewToken. Topic subscriptions are recorded; tests read them with the stand-in-only
// standInSubscribedTopics().
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        Context context = app.getApplicationContext();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        String token = UUID.randomUUID().toString();
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name)
                        .getDeclaredConstructor().newInstance();
                service.deliverNewToken(context, token);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Stand-in only, for tests: the topics subscribed to. */
    public Set<String> standInSubscribedTopics() {
        return topics;
    }
}
