/*
 * Declares an ActionLog repository that adds a check for whether it holds no entries.
 */
package unnamed;

import com.softproduct.mylbw.model.ActionLog;

public interface ActionLogRepository extends Repository<ActionLog> {
   boolean isEmpty();
}
