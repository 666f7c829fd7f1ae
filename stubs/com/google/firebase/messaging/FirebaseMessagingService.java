// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is served only for AndroidX).
// A start intent with a "token" extra is a new token; any other start intent is a message whose extras are its data.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("token")) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d("FirebaseMessaging", "message " + message.getData());
    }

    public void onNewToken(String token) {
        Log.d("FirebaseMessaging", "token " + token);
    }
}
