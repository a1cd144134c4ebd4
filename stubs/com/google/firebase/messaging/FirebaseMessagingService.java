// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, a push service (Google's, which
// can't be had here): a plain Service; messages and new tokens reach it only through
// onMessageReceived/onNewToken calls, as the system hands them on a device.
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
