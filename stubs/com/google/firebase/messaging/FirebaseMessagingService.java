// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingService (Firebase
// is not served, and there is no push server here). It does what the platform side does: a started
// intent with action com.google.firebase.MESSAGING_EVENT becomes a RemoteMessage (extras "from" and
// the data entries) handed to onMessageReceived; action com.google.firebase.messaging.NEW_TOKEN
// with extra "token" becomes the current token (FirebaseInstanceId.getToken) and goes to
// onNewToken. Both run off the main thread, one intent at a time, then the service stops itself.
// A run delivers one with: am startservice -n PACKAGE/SERVICE -a com.google.firebase.MESSAGING_EVENT --es from ...
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        Bundle extras = (intent != null && intent.getExtras() != null) ? intent.getExtras() : new Bundle();
        if (ACTION_MESSAGING_EVENT.equals(action)) {
            onMessageReceived(new RemoteMessage(extras));
        } else if (ACTION_NEW_TOKEN.equals(action)) {
            String token = extras.getString("token");
            FirebaseInstanceId.getInstance().setToken(token);
            onNewToken(token);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
