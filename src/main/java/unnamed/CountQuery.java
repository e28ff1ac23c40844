/*
 * Runs a count query through AbstractSqlQuery and returns the first column of the first row as an
 * Integer. Both count and execute go through prepareAndExecute with the same arguments.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** SELECT count(*) query. */
public class CountQuery<T> extends AbstractSqlQuery<T, Integer> {

    public CountQuery(ConnectionLifecycle connection, EntityInfo<T> entityInfo, String sql) {
        super(entityInfo, connection, sql);
    }

    public Integer count(Object... args) {
        return prepareAndExecute(args);
    }

    public Integer execute(Object... args) {
        return prepareAndExecute(args);
    }

    @Override
    protected Integer executeQuery(PreparedStatement preparedStatement, Object... args) throws SQLException {
        try (ResultSet rs = preparedStatement.executeQuery()) {
            // A result with no rows gives 0, not null.
            return rs.next() ? rs.getInt(1) : 0;
        }
    }
}
