package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Query of a single value: the first column of the first row, null when there is none. */
public class ScalarQuery<T, R> extends AbstractSqlQuery<T, R> {

    public ScalarQuery(ConnectionLifecycle connection, EntityInfo<T> entityInfo, String sql) {
        super(entityInfo, connection, sql);
    }

    public R execute(Object... args) {
        return prepareAndExecute(args);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected R executeQuery(PreparedStatement preparedStatement, Object... args) throws SQLException {
        try (ResultSet rs = preparedStatement.executeQuery()) {
            return rs.next() ? (R) rs.getObject(1) : null;
        }
    }
}
