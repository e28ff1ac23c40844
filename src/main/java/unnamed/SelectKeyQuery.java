/*
 * Runs a prepared statement through the base class and collects column 1 of every row into a new
 * list, in result order. A query with no rows gives an empty list, not null.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Query of one column (keys or numbers); list returns its values in row order. */
public class SelectKeyQuery<T, K> extends AbstractSqlQuery<T, List<K>> {

    public SelectKeyQuery(ConnectionLifecycle connection, EntityInfo<T> entityInfo, String sql) {
        super(entityInfo, connection, sql);
    }

    public List<K> list(Object... args) {
        return prepareAndExecute(args);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<K> executeQuery(PreparedStatement preparedStatement, Object... args) throws SQLException {
        List<K> keys = new ArrayList<>();
        try (ResultSet rs = preparedStatement.executeQuery()) {
            while (rs.next()) {
                // The cast is unchecked, so a column type that does not match K only fails where a
                // caller reads that element.
                keys.add((K) rs.getObject(1));
            }
        }
        return keys;
    }
}
