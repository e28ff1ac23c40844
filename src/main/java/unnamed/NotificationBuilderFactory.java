/*
 * Single method that hands callers a Notification.Builder to configure.
 */
package unnamed;

import android.app.Notification;

public interface NotificationBuilderFactory {
    Notification.Builder createBuilder();
}
