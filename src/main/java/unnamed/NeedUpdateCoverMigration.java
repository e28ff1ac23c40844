/*
 * Migration that sets need_update_cover to true on every versions row. It is skipped when the
 * versions table does not exist.
 */
package unnamed;

import java.sql.SQLException;

public class NeedUpdateCoverMigration extends Migration {

    public NeedUpdateCoverMigration() {
        super("UPDATE %s SET %s=true", "versions", "need_update_cover");
    }

    @Override
    protected boolean shouldSkip() throws SQLException {
        return !tableExists("versions");
    }
}
