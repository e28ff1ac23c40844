/*
 * Runs a CREATE TABLE only when the database metadata lists no table of that name.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** CREATE TABLE statement that is skipped when the table already exists. */
public class TableCreator<T> extends Statement<T> {
    private final String table;

    public TableCreator(EntityInfo<T> entityInfo, ConnectionLifecycle connection, String sql, String table) {
        super(connection, entityInfo, sql);
        this.table = table;
    }

    @Override
    protected void beforeExecute(Connection connection) throws SQLException, TransientFailure {
        // The name is upper-cased before the lookup. A found row throws TransientFailure, which is
        // how the statement gets skipped.
        try (ResultSet rs = connection.getMetaData().getTables(null, null, table.toUpperCase(), null)) {
            if (rs.next()) {
                throw new TransientFailure();
            }
        }
    }
}
