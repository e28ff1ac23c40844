/*
 * Schema migration that deletes EPUB documents together with the versions rows that refer to them.
 */
package unnamed;

import com.softproduct.mylbw.model.Document;

import java.sql.SQLException;

public class DeleteEpubVersionsMigration extends SchemaMigration {
    @Override
    protected int migrate() throws SQLException {
        String sql = "DELETE FROM %1$s WHERE EXISTS (SELECT NULL FROM %2$s WHERE %1$s.%3$s=%2$s.id AND %2$s.%4$s=%5$d)";
        // Versions must go first because their subquery finds EPUB rows through documents; once
        // those documents are gone, the versions would no longer match.
        executeSql(sql, "versions", "documents", "document_id", "format", Document.DocumentFormat.EPUB.getDbValue());

        sql = "DELETE FROM %1$s WHERE %2$s=%3$d";
        executeSql(sql, "documents", "format", Document.DocumentFormat.EPUB.getDbValue());

        // Returns 0 however many rows were deleted.
        return 0;
    }

    @Override
    protected boolean needsMigration() throws SQLException {
        // Both statements filter on documents.format, so both tables and that column must exist.
        return !isTableMissing("documents")
                && !isTableMissing("versions")
                && !isColumnMissing("documents", "format");
    }
}
