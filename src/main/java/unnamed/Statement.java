package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Update or DDL statement; execute returns the update count (null on failure). */
public class Statement<T> extends AbstractSqlQuery<T, Integer> {

    public Statement(ConnectionLifecycle connection, EntityInfo<T> entityInfo, String sql) {
        super(entityInfo, connection, sql);
    }

    public Integer execute(Object... args) {
        return prepareAndExecute(args);
    }

    @Override
    protected Integer executeQuery(PreparedStatement preparedStatement, Object... args) throws SQLException {
        return preparedStatement.executeUpdate();
    }
}
