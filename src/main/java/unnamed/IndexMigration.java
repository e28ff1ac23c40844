/*
 * Adds one lookup index per listed table column, skipping tables that do not exist, and returns
 * the sum of what the executed statements report. needsMigration always answers true, and each
 * statement uses IF NOT EXISTS, so running it again leaves existing indexes in place.
 */
package unnamed;

import java.sql.SQLException;

/** Creates the lookup indexes of the tables present (each only once). */
public class IndexMigration extends SchemaMigration {
    /**
     * Each row holds the index name, the table and the column, in the order the format string in
     * migrate expects them.
     */
    private static final String[][] INDEXES = {
            {"PLACE_VERSION_IDX", "place", "version_id"},
            {"PLACE_ANNOTATION_IDX", "place", "annotation_uuid"},
            {"CONTENT_ANNOTATION_IDX", "content", "annotation_uuid"},
            {"VERSIONS_DOCUMENT_IDX", "versions", "document_id"},
            {"PAGE_POSITION_VERSION_IDX", "page_position", "version_id"},
            {"DOC_CATEGORY_DOCUMENT_IDX", "document_to_category", "document_id"},
            {"SEARCH_VERSION_IDX", "search_to_version", "version_id"}};

    @Override
    protected boolean needsMigration() {
        return true;
    }

    @Override
    protected int migrate() throws SQLException {
        int count = 0;
        for (String[] index : INDEXES) {
            if (!isTableMissing(index[1])) {
                count += executeSql("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", index[0], index[1], index[2]);
            }
        }
        return count;
    }
}
