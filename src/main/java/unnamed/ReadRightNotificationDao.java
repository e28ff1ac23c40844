/*
 * Adds no members of its own: the ReadRightNotificationListener contract is met by what it
 * inherits for the ReadRightNotification entity.
 */
package unnamed;

import com.softproduct.mylbw.model.ReadRightNotification;

/** Read-right notifications of documents in table read_right_notification. */
public class ReadRightNotificationDao extends AbstractDao<ReadRightNotification> implements ReadRightNotificationListener {
    public ReadRightNotificationDao(ServiceContext context) {
        super(context, ReadRightNotification.class);
    }
}
