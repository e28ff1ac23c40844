package unnamed;

import java.sql.SQLException;

/** Marks the annotations stored so far for a full sync. */
public class AnnotationMigration extends SchemaMigration {
    @Override
    protected boolean needsMigration() throws SQLException {
        return !isTableMissing("annotation") && !isColumnMissing("annotation", "force_sync");
    }

    @Override
    protected int migrate() throws SQLException {
        return executeSql("UPDATE %s SET %s=true", "annotation", "force_sync");
    }
}
