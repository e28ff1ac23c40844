/*
 * Builds and posts one notification per call. On API 26 and later it first registers the messages
 * channel and builds on it. It then attaches a tap intent carrying the message and posts under an
 * id derived from the text.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.NotificationActivity;

/**
 * Posts the app's messages (push messages) as system notifications; a tap shows the message's
 * text in NotificationActivity. One notification per text: the same text replaces its own.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "messages";

    public void showMessage(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so doing this on
            // every message is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Both the notification id and the PendingIntent request code come from the text's hash.
        // Posting the same text again therefore updates the same notification, and
        // FLAG_UPDATE_CURRENT updates its intent.
        int id = message.hashCode();
        PendingIntent tap = PendingIntent.getActivity(context, id, NotificationActivity.createIntent(context, message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
