// Stand-in for the push client's token-refresh service of the old Firebase instance id SDK
// (FirebaseInstanceIdService is in no served version of firebase-iid). The device's push client
// starts it with the action com.google.firebase.INSTANCE_ID_EVENT when it issues a new token, given
// here as the extra "token"; the service keeps that token where FirebaseInstanceId hands it out and
// calls onTokenRefresh. It talks to no push server.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the push client has issued a new token; FirebaseInstanceId.getToken() gives it. */
    public void onTokenRefresh() { }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().token = intent.getStringExtra("token");
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
