package unnamed;

import unnamed.DatabaseTypes.DataType;
import unnamed.MigrationTypes.MigrationStatement;

/** Adds a text column of the given name (see ColumnMigration). */
public class NamedMigration extends ColumnMigration {
    public NamedMigration(String table, String column, MigrationStatement... statements) {
        super(table, column, DataType.STRING, statements);
    }
}
