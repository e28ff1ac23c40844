/*
 * Runs only when the ReaderProvider entity's table is absent, and then creates that table from the
 * entity mapping, returning createEntityTable's result.
 */
package unnamed;

import com.softproduct.mylbw.model.ReaderProvider;

import java.sql.SQLException;

/** Creates the table of the login providers. */
public class ProviderMigration extends SchemaMigration {
    @Override
    protected boolean needsMigration() throws SQLException {
        return isTableMissing(new EntityInfo<>(ReaderProvider.class).getTable());
    }

    @Override
    protected int migrate() throws SQLException {
        return createEntityTable(ReaderProvider.class);
    }
}
