/*
 * Sends the push token to the account API on the service's worker thread. It uses the stored
 * token, or fetches one from Firebase Messaging when none is stored, and saves a fetched token.
 * The registered flag is set only after the API call succeeds.
 */
package de.welralia.lookup.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import de.welralia.lookup.App;

import unnamed.AccountApi;
import unnamed.AuthException;
import unnamed.Prefs;

public class FcmRegistrationService extends IntentService {
    public FcmRegistrationService() {
        super("FcmRegistrationService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, FcmRegistrationService.class));
    }

    /**
     * Returns false on AuthException so that the registered flag stays false; other exceptions are
     * not caught here.
     */
    private boolean registerToken(String token) {
        AccountApi api = App.getApiProvider().getAccountApi();
        try {
            api.registerPushToken(token);
            return true;
        } catch (AuthException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * NOTE: should be invoked in background thread
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String token = Prefs.getPushToken();

        // An empty stored token means one must be fetched and then saved.
        boolean isNewToken = TextUtils.isEmpty(token);
        if (isNewToken) {
            try {
                // Tasks.await blocks until the Firebase task finishes, which IntentService allows
                // because it runs onHandleIntent off the main thread. Any failure leaves the token
                // empty, and the run ends at the check below.
                token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(token)) {
            // nothing to do
            return;
        }

        if (isNewToken) {
            // new token was received -> store it
            Prefs.setPushToken(token);
        }

        // A failed registration leaves the flag false.
        if (registerToken(token)) {
            Prefs.setPushTokenRegistered(true);
        }
    }
}
