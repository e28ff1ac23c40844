package unnamed;

import java.sql.SQLException;

/** Versions without a size are refreshed from the server on the next library update. */
public class VersionSizeMigration extends SchemaMigration {
    @Override
    protected boolean needsMigration() throws SQLException {
        return !isTableMissing("versions") && !isColumnMissing("versions", "size");
    }

    @Override
    protected int migrate() throws SQLException {
        return executeSql("UPDATE %s SET %s=-1 WHERE %s=0", "versions", "entity_version", "size");
    }
}
