/*
 * A Repository of ReadRightNotification values that adds no members of its own.
 */
package unnamed;

import com.softproduct.mylbw.model.ReadRightNotification;

public interface ReadRightNotificationListener extends Repository<ReadRightNotification> {
}
