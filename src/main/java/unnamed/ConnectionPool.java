package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Connection to the embedded H2 database in one file. The connection is opened on first use and
 * kept open, so queries can keep their prepared statements; callers serialise on this pool.
 */
public class ConnectionPool implements ConnectionLifecycle {
    private final String url;
    private Connection connection;

    public ConnectionPool(File databaseFile) {
        this.url = "jdbc:h2:" + databaseFile.getAbsolutePath();
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            Properties info = new Properties();
            info.setProperty("user", "sa");
            info.setProperty("password", "");
            connection = new org.h2.Driver().connect(url, info);
        }
        return connection;
    }

    @Override
    public void tearDown(Connection connection) {
        releaseConnection(connection);
    }

    /** The shared connection stays open for the next query. */
    public void releaseConnection(Connection connection) {
    }

    public synchronized void close() throws SQLException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
