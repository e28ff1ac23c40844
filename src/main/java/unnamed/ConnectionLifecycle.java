package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

/** Source of the connection a query runs on, and the hook run when the query is done with it. */
public interface ConnectionLifecycle {
    Connection getConnection() throws SQLException;

    void tearDown(Connection connection);
}
