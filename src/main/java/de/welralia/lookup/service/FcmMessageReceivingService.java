/*
 * Handles push messages and token changes: a data payload with a "message" entry is passed to the
 * app's notification helper, and a new token is stored, marked unregistered and handed to
 * FcmRegistrationService to send to the server.
 */
package de.welralia.lookup.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.welralia.lookup.App;

import java.util.Map;

import unnamed.Prefs;

public class FcmMessageReceivingService extends FirebaseMessagingService {

    private void showMessage(String message) {
        App.getNotificationHelper().showMessage(this, message);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        String text = data.get("message");

        // Messages without that entry are dropped.
        if (text != null) {
            showMessage(text);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Prefs.setPushToken(token);

        // the new token is not registered on the server yet
        Prefs.setPushTokenRegistered(false);

        // startService throws IllegalStateException when the app may not start services from the
        // background; the token then stays stored with its registered flag false.
        try {
            FcmRegistrationService.start(this);
        } catch (IllegalStateException ex) {
            Log.w("FcmReceivingService", "Attempt to start another service from the background. Registration will be performed later.");
        }
    }
}
