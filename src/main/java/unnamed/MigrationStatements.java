/*
 * Builds MigrationStatement lambdas: one runs a single formatted SQL update on the connection it
 * is given, the other does nothing.
 */
package unnamed;

import unnamed.MigrationTypes.MigrationStatement;

/** Factories of migration statements. */
public final class MigrationStatements {
    private MigrationStatements() {
    }

    /** Statement whose SQL is String.format(format, args). */
    public static MigrationStatement formatStatement(String format, String... args) {
        // The SQL is formatted once, when the statement is built, not each time it executes.
        String sql = String.format(format, (Object[]) args);
        return connection -> {
            // try-with-resources closes the JDBC statement even if the update fails; the
            // connection itself stays with the caller.
            try (java.sql.Statement st = connection.createStatement()) {
                st.executeUpdate(sql);
            }
        };
    }

    public static MigrationStatement emptyStatement() {
        return connection -> {
        };
    }
}
