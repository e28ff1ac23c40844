/*
 * Runs a query and maps every result row to an entity with the given row mapper, collecting the
 * entities in row order.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListQuery<T> extends AbstractSqlQuery<T, List<T>> {
    private final RowMapper<T> rowMapper;

    public ListQuery(EntityInfo<T> entityMetadata, ConnectionLifecycle connectionPool, RowMapper<T> rowMapper, String sql) {
        super(entityMetadata, connectionPool, sql);
        this.rowMapper = rowMapper;
    }

    /**
     * list and execute do the same thing; both return an empty list when no rows match and null
     * when the query fails with an SQLException.
     */
    public List<T> list(Object... params) {
        return prepareAndExecute(params);
    }

    public List<T> execute(Object... params) {
        return prepareAndExecute(params);
    }

    @Override
    protected List<T> executeQuery(PreparedStatement preparedStatement, Object... params) throws SQLException {
        List<T> entities = new ArrayList<>();

        // The base class has already bound the parameters, so only execution and mapping remain
        // here.
        ResultSet resultSet = preparedStatement.executeQuery();
        while (resultSet.next()) {
            T entity = rowMapper.mapRow(resultSet);
            entities.add(entity);
        }
        resultSet.close();
        return entities;
    }
}
