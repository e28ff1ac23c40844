/*
 * Each subclass supplies one formatted SQL statement at construction and a shouldSkip test. run
 * opens a connection through the request context and checks the test. It executes the statement
 * unless the test says to skip it, and it closes the connection even when the check or the update
 * throws.
 */
package unnamed;

import java.sql.SQLException;

import unnamed.MigrationTypes.MigrationStep;

/**
 * One SQL statement, String.format(format, args), run unless shouldSkip() answers true.
 */
public abstract class Migration extends DatabaseAccessor implements MigrationStep {
    private final String sql;

    protected Migration(String format, String... args) {
        // The cast hands args over as the varargs array itself rather than as a single element.
        this.sql = String.format(format, (Object[]) args);
    }

    protected abstract boolean shouldSkip() throws SQLException;

    protected boolean tableExists(String table) throws SQLException {
        return hasTable(table);
    }

    @Override
    public void run(RequestContext context) throws Exception {
        setConnectionSource(context);
        open();
        try {
            if (!shouldSkip()) {
                executeUpdate(sql.replace("%", "%%"));
            }
        } finally {
            close();
        }
    }
}
