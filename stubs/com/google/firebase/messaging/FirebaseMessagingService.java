// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
// served at the versions tried): a plain Service; messages and new tokens reach it only through
// onMessageReceived/onNewToken calls (no Google push service here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
