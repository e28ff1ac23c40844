/*
 * A migration step that opens its own connection and adds one column, with an optional default,
 * when the table exists without it. It then runs the follow-up statements on the same connection
 * and closes the connection even on failure.
 */
package unnamed;

import unnamed.DatabaseTypes.DataType;
import unnamed.MigrationTypes.MigrationStatement;
import unnamed.MigrationTypes.MigrationStep;

/**
 * Adds a column to a table that lacks it, then runs the statements given; does nothing when the
 * table is missing (a new database gets the column with the table) or the column exists.
 */
public class ColumnMigration extends DatabaseAccessor implements MigrationStep {
    private final String table;
    private final String column;
    private final DataType type;
    private final MigrationStatement[] statements;
    /**
     * Already SQL text; the last with* call wins, and null means no DEFAULT clause.
     */
    private String defaultValue;

    public ColumnMigration(String table, String column, DataType type, MigrationStatement... statements) {
        this.table = table;
        this.column = column;
        this.type = type;
        this.statements = statements;
    }

    public ColumnMigration withBooleanDefault(boolean value) {
        // true becomes TRUE, false becomes FALSE.
        defaultValue = String.valueOf(value).toUpperCase();
        return this;
    }

    public ColumnMigration withEnumDefault(Enum<?> value) {
        defaultValue = String.valueOf(EntityInfo.dbValue(value));
        return this;
    }

    public ColumnMigration withStringDefault(String value) {
        // Quotes the text and doubles inner quotes, so O'Neil becomes 'O''Neil'; null gives the
        // keyword NULL.
        defaultValue = value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
        return this;
    }

    public ColumnMigration withLongDefault(long value) {
        defaultValue = String.valueOf(value);
        return this;
    }

    @Override
    public void run(RequestContext context) throws Exception {
        setConnectionSource(context);
        open();
        try {
            if (hasTable(table) && !hasColumn(table, column)) {
                executeUpdate("ALTER TABLE %s ADD COLUMN %s %s%s", table, column, type.getSqlType(),
                        defaultValue == null ? "" : " DEFAULT " + defaultValue);
                // Runs only in the branch that added the column, so a second run of the migration
                // repeats none of them.
                for (MigrationStatement statement : statements) {
                    statement.execute(getConnection());
                }
            }
        } finally {
            close();
        }
    }
}
