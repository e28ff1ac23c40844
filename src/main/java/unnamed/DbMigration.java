package unnamed;

import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.MigrationTypes.MigrationStep;

/**
 * Step that works on the data with queries of its own, run unless shouldSkip() answers true.
 */
public abstract class DbMigration extends DatabaseAccessor implements MigrationStep {
    protected final SessionLogger log = LoggerFactory.getLogger(getClass());
    private Database database;

    protected abstract int migrate() throws FileNotFoundException, SQLException;

    protected abstract boolean shouldSkip() throws SQLException;

    protected ResultSet query(String format, Object... args) throws SQLException {
        return executeSelect(format, args);
    }

    protected int update(String format, Object... args) throws SQLException {
        return executeUpdate(format, args);
    }

    /** The database the step runs on, with the files kept beside it. */
    protected Database getDatabase() {
        return database;
    }

    @Override
    public void run(RequestContext context) throws Exception {
        database = context.getDatabase();
        setConnectionSource(context);
        open();
        try {
            if (!shouldSkip()) {
                migrate();
            }
        } finally {
            close();
        }
    }
}
