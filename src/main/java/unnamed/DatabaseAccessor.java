/*
 * Base for classes that work on a database through one connection borrowed from the connection
 * pool of a ServiceContext. The order of calls is setConnectionSource, then open, then queries,
 * then close. close returns the connection to the pool. Schema checks use INFORMATION_SCHEMA or
 * JDBC metadata. Free-form SQL is built with String.format before it is executed.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseAccessor {
    /**
     * Uses getClass(), so log entries carry the concrete subclass name.
     */
    protected final SessionLogger logger = LoggerFactory.getLogger(getClass());
    private ServiceContext connectionSource;
    private Connection connection;

    /**
     * The table name is matched against upper(?), so the stored name must be uppercase. The column
     * is matched with LIKE, so '%' and '_' in columnName act as wildcards: "ID_" would also match
     * "IDX". count(*) always returns one row, which is why next() is not checked.
     */
    protected boolean hasColumn(String tableName, String columnName) throws SQLException {
        String query = "SELECT count(*) FROM INFORMATION_SCHEMA.COLUMNS" +
                " WHERE" +
                "  TABLE_NAME= upper(?)" +
                " AND upper(COLUMN_NAME) like upper(?)";
        try (PreparedStatement statement = getConnection().prepareStatement(query)) {
            statement.setString(1, tableName);
            statement.setString(2, columnName);
            try (ResultSet resultSet = statement.executeQuery()) {
                resultSet.next();
                return resultSet.getInt(1) > 0;
            }
        }
    }

    protected boolean hasTable(String tableName) throws SQLException {
        // The name is uppercased before the lookup. JDBC treats this argument as a pattern, so '_'
        // matches any character. Any returned row means the table exists.
        try (ResultSet tables = connection.getMetaData().getTables(null, null, tableName.toUpperCase(), null)) {
            return tables.next();
        }
    }

    protected <T> void createTable(Class<T> type, String tableName, String scheme) {
        EntityInfo<T> ei = new EntityInfo<T>(type);
        // Plain text substitution: tableName "NOTES" with scheme "ID INT" gives "CREATE TABLE
        // NOTES (ID INT)".
        String query = "CREATE TABLE {table} ({scheme})"
                .replace("{table}", tableName)
                .replace("{scheme}", scheme);
        TableCreator<T> tableCreator = new TableCreator<>(ei, getConnectionSource().getConnectionPool(), query, tableName);
        tableCreator.execute();
    }

    protected ResultSet executeSelect(String query, Object... args) throws SQLException {
        // Arguments are written into the SQL text, not bound as parameters. "SELECT * FROM %s"
        // with "NOTES" becomes "SELECT * FROM NOTES".
        String queryFmt = String.format(query, args);
        logger.debug("executeSelect({})", queryFmt);

        Statement stm = getConnection().createStatement();
        // The statement closes with the result set that the caller closes.
        stm.closeOnCompletion();
        // The caller must close the returned ResultSet. Closing it also closes the statement.
        return stm.executeQuery(queryFmt);
    }

    protected int executeUpdate(String query, Object... args) throws SQLException {
        String queryFmt = String.format(query, args);
        logger.debug("executeUpdate({})", queryFmt);

        // try-with-resources closes the statement, and the affected row count is returned.
        try (Statement stm = getConnection().createStatement()) {
            return stm.executeUpdate(queryFmt);
        }
    }

    protected Connection getConnection() {
        // Null before open() and again after close(), so queries outside that window fail here.
        if (connection == null) {
            throw new RuntimeException("connection was not opened");
        }

        return connection;
    }

    protected ServiceContext getConnectionSource() {
        return connectionSource;
    }

    protected void open() throws SQLException {
        // Requires setConnectionSource first. Otherwise getConnectionSource returns null and this
        // throws NullPointerException.
        connection = getConnectionSource().getConnectionPool().getConnection();
    }

    protected void close() {
        getConnectionSource().getConnectionPool().releaseConnection(connection);
        // Cleared so that later getConnection calls throw instead of using a connection that is
        // back in the pool.
        connection = null;
    }

    protected void setConnectionSource(ServiceContext connectionSource) {
        this.connectionSource = connectionSource;
    }
}
