/*
 * Drives FcmMessageReceivingService directly, calling onMessageReceived and onNewToken as the
 * messaging service would. The first test follows a data message to a posted notification, then to
 * the activity its tap intent opens and that activity's dialog. The second test follows a new
 * token to FcmRegistrationService. The "push_token_registered" flag stays false until the
 * installation has been registered with the server, and turns true once the token reaches it. With
 * the flag false, starting LibraryActivity starts the registration service again.
 */
package de.welralia.lookup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backendstub.BackendServer;
import backendstub.StubState;
import de.welralia.lookup.App;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.NotificationActivity;
import unnamed.RegistrationRequest;
import unnamed.RequestContextImpl;

/** Push messages and push-token registration, called as FCM would call the service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageIsNotifiedAndItsTapShowsTheText() {
        // setupService creates the service and runs its onCreate, so it is ready for
        // onMessageReceived.
        FcmMessageReceivingService service = Robolectric.setupService(FcmMessageReceivingService.class);
        Bundle data = new Bundle();
        data.putString("message", "A new edition is out");
        // Only the "message" key is set in the data bundle; its text must come back as the
        // dialog's message.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = App.getAppContext().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The content intent is a PendingIntent; its shadow gives back the wrapped Intent, which
        // then starts NotificationActivity as a tap would.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new edition is out", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        // Idling the main looper runs the dismissal's callbacks, after which the activity must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newTokenIsRegisteredOnceTheInstallationIsKnown() throws Exception {
        BackendServer server = StandIn.start();
        try {
            SharedPreferences prefs = App.getAppContext().getSharedPreferences("lookup", Context.MODE_PRIVATE);
            // onNewToken starts FcmRegistrationService, which is read back from the application's
            // started services.
            Robolectric.setupService(FcmMessageReceivingService.class).onNewToken("push-1");
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(FcmRegistrationService.class.getName(), start.getComponent().getClassName());

            // the backend does not know this installation yet: the token stays unregistered
            Robolectric.buildIntentService(FcmRegistrationService.class, start).create().get().onHandleIntent(start);
            // The default here is true, so the assertion only passes when false was explicitly
            // stored.
            assertFalse(prefs.getBoolean("push_token_registered", true));

            // the installation registers
            RequestContextImpl context = (RequestContextImpl) App.getRequestContext();
            // Run synchronously, so the server holds an installation under this context's
            // installation id before the service is handled again.
            new RegistrationRequest(context).run();
            Robolectric.buildIntentService(FcmRegistrationService.class, start).create().get().onHandleIntent(start);
            // The server's installations are keyed by installation id, so this finds the record
            // the registration created.
            StubState.Installation installation = server.getState().installations.get(context.getInstallationId());
            assertEquals("push-1", installation.pushToken);
            // The default is false this time, the reverse of the check above, so only a stored
            // true passes.
            assertTrue(prefs.getBoolean("push_token_registered", false));

            // a token left unregistered (say, offline) is registered again when the library starts
            prefs.edit().putBoolean("push_token_registered", false).commit();
            // Clearing the started services makes the next getNextStartedService return the one
            // started by LibraryActivity, not one left from the earlier steps.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            Robolectric.buildActivity(LibraryActivity.class).setup();
            assertEquals(FcmRegistrationService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
