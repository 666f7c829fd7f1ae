/*
 * Receives Firebase Cloud Messaging pushes and registration tokens. Every incoming message is
 * logged and, when not null, built into a notification by CustomNotificationBuilder and posted.
 * Every new token is logged and saved in PrefStore.
 */
package com.cytera.asukabu.fcm;

import android.app.NotificationManager;

import com.cytera.asukabu.util.PrefStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * FirebaseMessagingServiceを継承したFCMプッシュ通知を受け取るサービス
 */
public class FirebaseMsgService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        super.onMessageReceived(msg);

        timber.log.Timber.v("onMessageReceived: " + msg.toString());

        if (msg != null) {
            showNotification(msg);
        }
    }

    /**
     * プッシュ通知を表示する
     * @param message FCMから送られた通知のRemoteMessage
     */
    private void showNotification(RemoteMessage message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CustomNotificationBuilder builder = new CustomNotificationBuilder(this, message);
        // The notification id comes from getNotificationCount; posting with an id already on
        // screen replaces that notification.
        notificationManager.notify(builder.getNotificationCount(), builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        timber.log.Timber.w("FCM Token %s", token);
        // Saved under PUSH_TOKEN so other code can read the token from PrefStore.
        PrefStore.putObjectForKey(this, PrefStore.PrefKey.PUSH_TOKEN, token);
    }

}
