package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Builds one entity from the current row of a result set. */
public interface RowMapper<T> {
    T mapRow(ResultSet resultSet) throws SQLException;
}
