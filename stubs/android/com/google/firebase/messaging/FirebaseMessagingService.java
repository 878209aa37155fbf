// Stand-in for Firebase's FirebaseMessagingService (the push service can't be had here): a plain Service whose
// onMessageReceived is called with a RemoteMessage by whoever delivers one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Gives no binder in this stub, unlike Firebase's service, which returns one.
        return null;
    }
}
