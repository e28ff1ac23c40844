/*
 * Creates the table for the News entity, only when no news table exists yet, so a repeated run
 * changes nothing.
 */
package unnamed;

import com.softproduct.mylbw.model.News;

import java.sql.SQLException;

/** Creates the news table. */
public class NewsMigration extends SchemaMigration {
    @Override
    protected boolean needsMigration() throws SQLException {
        return isTableMissing("news");
    }

    @Override
    protected int migrate() throws SQLException {
        return createEntityTable(News.class);
    }
}
