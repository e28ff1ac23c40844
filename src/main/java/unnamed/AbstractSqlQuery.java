/*
 * Runs one SQL statement against a pooled connection and turns the outcome into a result that
 * subclasses define. The constructor expands entity placeholders in the SQL once.
 * prepareAndExecute then takes the pool's lock, gets a connection, runs the beforeExecute hook,
 * reuses or re-prepares the cached statement, binds the parameters and hands the statement to
 * executeQuery. The connection is always given back through tearDown. The cached statement is
 * shared by every call on this instance and is only touched while the pool's lock is held.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class AbstractSqlQuery<T, R> {
    protected static final SessionLogger LOG = LoggerFactory.getLogger(AbstractSqlQuery.class);
    /**
     * Cached across calls and replaced whenever it cannot be reused; it is guarded by the lock on
     * connectionPool, not on this instance.
     */
    private PreparedStatement preparedStatement;
    protected final EntityInfo<T> entityMetadata;
    private final String sql;
    private final ConnectionLifecycle connectionPool;

    /**
     * Thrown by beforeExecute to end a call early without an error; prepareAndExecute then returns
     * emptyResult() instead of running the statement.
     */
    protected static class TransientFailure extends Exception {
    }

    /**
     * Called with the parameters already bound to preparedStatement; params is passed again only
     * for subclasses that need the raw values.
     */
    protected abstract R executeQuery(PreparedStatement preparedStatement, Object... params) throws SQLException;

    public AbstractSqlQuery(EntityInfo<T> entityInfo, ConnectionLifecycle connectionPool, String sql) {
        this.entityMetadata = entityInfo;
        // entityMetadata must be assigned first, because expandPlaceholders reads it; swapping
        // these two lines would throw a NullPointerException.
        this.sql = expandPlaceholders(sql);
        this.connectionPool = connectionPool;
    }

    private SessionLogger.LogSession logStart(Object... params) {
        SessionLogger.LogSession session;
        if (LOG.isEnabled()) {
            // Each '?' becomes '{}', so the logger can print the bound values where the JDBC
            // placeholders stand; the regex needs the escaped '\\?'.
            session = LOG.startSession(this.sql.replaceAll("\\?", "{}"), params);
        } else {
            // No session exists when session logging is off, so logOutcome must tolerate null; the
            // verbose line is then the only trace of the call.
            session = null;
            if (LOG.isVerbose()) {
                LOG.verbose(this.sql.replaceAll("\\?", "{}"), params);
            }
        }
        return session;
    }

    private void logOutcome(SessionLogger.LogSession logSession, String outcome) {
        if (LOG.isEnabled() && logSession != null) {
            logSession.finish(outcome);
        }
    }

    private String expandPlaceholders(String sql) {
        // The SQL is trimmed, then each token is replaced in turn; {entity} expands to the same
        // text as {fields}. Text inserted by an earlier replacement can itself be matched by a
        // later token.
        return sql.trim().replace("{fields}", this.entityMetadata.getFields()).replace("{insert_fields}", this.entityMetadata.getInsertFields()).replace("{entity}", this.entityMetadata.getFields()).replace("{table.entity}", this.entityMetadata.getTableEntity()).replace("{parameters}", this.entityMetadata.getParameters()).replace("{insert_parameters}", this.entityMetadata.getInsertParameters()).replace("{table}", this.entityMetadata.getTable()).replace("{id}", this.entityMetadata.getId()).replace("{scheme}", this.entityMetadata.getScheme()).replace("{set_fields}", this.entityMetadata.getSetFields());
    }

    private void bindParameters(PreparedStatement preparedStatement, Object... params) throws SQLException {
        int i = 0;
        while (i < params.length) {
            // JDBC indexes are 1-based: params[0] binds to index 1.
            preparedStatement.setObject(i + 1, params[i]);
            i++;
        }
    }

    // Runs the statement on a pooled connection, reusing the prepared statement while the connection stays the same.
    // A TransientFailure yields emptyResult(); an SQLException is logged and yields null.
    public R prepareAndExecute(Object... params) {
        // Serializes every query that shares this pool, which also keeps two threads from binding
        // parameters on the same cached statement.
        synchronized (this.connectionPool) {
            Connection connection = null;
            SessionLogger.LogSession logSession = null;
            R result = null;
            try {
                connection = this.connectionPool.getConnection();
                logSession = logStart(params);
                beforeExecute(connection);
                // The connection is compared by identity: a statement prepared on an earlier
                // connection object is never reused, even when it is still open.
                if (this.preparedStatement == null || this.preparedStatement.isClosed() || this.preparedStatement.getConnection() != connection) {
                    this.preparedStatement = connection.prepareStatement(this.sql);
                } else {
                    // Clears the previous call's bindings, so a call with fewer parameters does
                    // not inherit stale values.
                    this.preparedStatement.clearParameters();
                }
                bindParameters(this.preparedStatement, params);
                result = executeQuery(this.preparedStatement, params);
                logOutcome(logSession, "ok");
            } catch (TransientFailure e) {
                logOutcome(logSession, "skip");
                result = emptyResult();
            } catch (SQLException e) {
                logOutcome(logSession, "error");
                LOG.error("execute()", e);
            } finally {
                // Runs even when getConnection itself threw, in which case tearDown receives null.
                this.connectionPool.tearDown(connection);
            }
            return result;
        }
    }

    /**
     * Default does nothing; overrides may prepare the connection or throw TransientFailure to skip
     * the query.
     */
    protected void beforeExecute(Connection connection) throws SQLException, TransientFailure {
    }

    /**
     * Default is null, so a skipped call looks the same as a failed one unless a subclass
     * overrides this.
     */
    protected R emptyResult() {
        return null;
    }

    public String getSql() {
        return this.sql;
    }
}
