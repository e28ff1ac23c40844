/*
 * Brings a database's schema up to date by running the steps from getMigrations that come after
 * the recorded version. While holding the connection pool's lock, it makes sure the schema_version
 * table exists and reads the highest version stored. It then runs each later step in array order
 * and, after each one, replaces the stored version with the number of steps done. Any failure
 * stops the run and is rethrown as MigrationException naming the database file.
 */
package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.MigrationTypes.MigrationStep;

/**
 * Runs the schema steps in order. The number of steps done is kept in the table schema_version,
 * so each step runs once per database; a new database runs every step, and steps whose tables
 * don't exist yet skip themselves.
 */
public abstract class Migrations {
    private static final SessionLogger LOG = LoggerFactory.getLogger(Migrations.class);

    protected final Database database;
    private final RequestContext context;

    public Migrations(RequestContext context) {
        this.context = context;
        this.database = context.getDatabase();
    }

    abstract File getDatabaseFile();

    abstract MigrationStep[] getMigrations();

    public void execute() throws MigrationException {
        MigrationStep[] steps = getMigrations();
        ConnectionPool pool = context.getConnectionPool();
        // Locking the pool stops two executions on the same pool from running steps at the same
        // time.
        synchronized (pool) {
            try {
                Connection c = pool.getConnection();
                try (java.sql.Statement st = c.createStatement()) {
                    st.executeUpdate("CREATE TABLE IF NOT EXISTS schema_version (version INT)");
                }
                int done = 0;
                try (java.sql.Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT max(version) FROM schema_version")) {
                    if (rs.next()) {
                        // On an empty table, max returns SQL NULL, which getInt reads as 0, so a
                        // new database starts at step 0.
                        done = rs.getInt(1);
                    }
                }
                for (int i = done; i < steps.length; i++) {
                    LOG.debug("migrating {} step {}", getDatabaseFile(), i);
                    steps[i].run(context);
                    try (java.sql.Statement st = c.createStatement()) {
                        st.executeUpdate("DELETE FROM schema_version");
                        // The stored value counts completed steps (after index 2 it is 3), so new
                        // steps may only be appended to the array.
                        st.executeUpdate("INSERT INTO schema_version (version) VALUES (" + (i + 1) + ")");
                    }
                }
            } catch (Exception e) {
                throw new MigrationException("migration of " + getDatabaseFile() + " failed", e);
            }
        }
    }
}
