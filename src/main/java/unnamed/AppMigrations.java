/*
 * Declares the ordered list of schema migration steps for the app database and clears a cached
 * preference once they have run. The constructor builds the step array once. The base Migrations
 * class reads that array through getMigrations and the target file through getDatabaseFile, and
 * execute runs them. Most steps add one column to one table. Some also carry statements that set
 * entity_version to -1 on documents or versions; others chain a typed default. The remaining steps
 * are dedicated migration classes.
 */
package unnamed;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.MimeType;
import com.softproduct.mylbw.model.SearchQuery;

import java.io.File;

import unnamed.DatabaseTypes.DataType;
import unnamed.MigrationTypes.MigrationStatement;
import unnamed.MigrationTypes.MigrationStep;

public class AppMigrations extends Migrations {

    /**
     * Built once in the constructor and handed out as-is by getMigrations, so every caller sees
     * this same array.
     */
    private final MigrationStep[] migrations;

    public AppMigrations(RequestContext context) {
        super(context);
        // Entries passing resetVersionVersion or resetDocumentVersion also run an UPDATE that sets
        // entity_version to -1 on every row of that table, followed by an empty statement from
        // noOpStatement. Defaults come from the with...Default call chained on the returned
        // ColumnMigration. For example, withEnumDefault takes an enum constant such as
        // SearchQuery.SearchType.EXPRESSION, and withStringDefault here takes null.
        migrations = new MigrationStep[]{
                createColumnMigration("versions", "publisher_name", DataType.STRING,
                        resetVersionVersion(),
                        noOpStatement()),
                createColumnMigration("versions", "series", DataType.STRING,
                        resetVersionVersion(),
                        noOpStatement()),
                createColumnMigration("versions", "publication_type_name", DataType.STRING,
                        resetVersionVersion(),
                        noOpStatement()),

                createColumnMigration("documents", "is_archive", DataType.BOOLEAN,
                        resetDocumentVersion(),
                        noOpStatement()),
                createColumnMigration("documents", "archive_name", DataType.STRING,
                        resetDocumentVersion(),
                        noOpStatement()),
                createColumnMigration("documents", "sort", DataType.INTEGER,
                        noOpStatement()),

                createColumnMigration("place", "annotated_text", DataType.STRING),

                createColumnMigration("paks", "is_valid", DataType.BOOLEAN,
                        noOpStatement()),
                createColumnMigration("documents", "shop", DataType.BOOLEAN,
                        noOpStatement()),

                new ProviderMigration(),

                createColumnMigration("search_query", "desktop", DataType.BOOLEAN),
                createColumnMigration("documents", "need_update_cover", DataType.BOOLEAN),
                createColumnMigration("versions", "need_update_cover", DataType.BOOLEAN),
                createColumnMigration("versions", "shop", DataType.BOOLEAN),
                createColumnMigration("versions", "glyph_version", DataType.INTEGER),
                createColumnMigration("glyph_format", "is_first_page_left", DataType.BOOLEAN)
                        .withBooleanDefault(true),
                createColumnMigration("glyph_page", "trial", DataType.BOOLEAN)
                        .withBooleanDefault(false),

                createColumnMigration("search_query", "search_type", DataType.SHORT)
                        .withEnumDefault(SearchQuery.SearchType.EXPRESSION),

                createColumnMigration("documents", "single_cover", DataType.BOOLEAN)
                        .withBooleanDefault(false),
                createColumnMigration("paks", "blocked", DataType.BOOLEAN,
                        noOpStatement()),
                createColumnMigration("paks", "reader", DataType.BOOLEAN,
                        noOpStatement()),
                createColumnMigration("paks", "error", DataType.STRING),
                createColumnMigration("content", "mime_type", DataType.SHORT)
                        .withEnumDefault(MimeType.OCTET_STREAM),
                createColumnMigration("documents", "format", DataType.SHORT)
                        .withEnumDefault(Document.DocumentFormat.PDF),
                new IndexMigration(),
                new IndexMigration(),
                createColumnMigration("page_position", "info", DataType.STRING)
                        .withStringDefault(null),
                new PageInfoMigration(),
                new NeedUpdateCoverMigration(),
                new SchemaMigration(),
                new IndexMigration(),
                new IndexMigration(),
                createColumnMigration("news", "filter_version", DataType.LONG),
                createColumnMigration("news", "filter_category", DataType.STRING),
                createColumnMigration("news", "is_posted", DataType.BOOLEAN)
                        .withBooleanDefault(true),
                new NewsMigration(),
                new CreateAnnotationGroupMigration(),
                createColumnMigration("annotation", "force_sync", DataType.BOOLEAN)
                        .withBooleanDefault(false),
                new AnnotationMigration(),
                new DeleteEpubVersionsMigration(),
                createNamedMigration("versions", "last_seen_cfi"),
                createNamedMigration("place", "cfi"),
                createColumnMigration("versions", "print_shop", DataType.BOOLEAN)
                        .withBooleanDefault(false),
                createColumnMigration("versions", "size", DataType.LONG,
                        resetVersionVersion(),
                        noOpStatement())
                        .withLongDefault(0),
                createColumnMigration("versions", "trial_size", DataType.LONG,
                        resetVersionVersion(),
                        noOpStatement())
                        .withLongDefault(0),
                new VersionSizeMigration(),
                createColumnMigration("versions", "concurrent_only", DataType.BOOLEAN)
                        .withBooleanDefault(false),
            };
    }

    /**
     * Passes the varargs straight to ColumnMigration. When no statements are given, statements is
     * an empty array rather than null.
     */
    private static ColumnMigration createColumnMigration(
            String tableName, String columnName, DataType dataType,
            MigrationStatement... statements
    ) {

        return new ColumnMigration(tableName, columnName, dataType, statements);
    }

    private static MigrationStatement resetDocumentVersion() {
        // Formats to an UPDATE with no WHERE clause, so entity_version becomes -1 on every
        // documents row.
        return MigrationStatements.formatStatement("UPDATE %s SET %s=-1", "documents", "entity_version");
    }

    private static MigrationStatement resetVersionVersion() {
        // Same as resetDocumentVersion but for the versions table, so every versions row gets
        // entity_version -1.
        return MigrationStatements.formatStatement("UPDATE %s SET %s=-1", "versions", "entity_version");
    }

    private static NamedMigration createNamedMigration(
            String table, String columnName,
            MigrationStatement... statements
    ) {
        // Used here for last_seen_cfi and cfi with no extra statements, so statements is empty.
        return new NamedMigration(table, columnName, statements);
    }

    private static MigrationStatement noOpStatement() {
        // Empty statement appended after the reset statements and to several plain column
        // additions.
        return MigrationStatements.emptyStatement();
    }

    @Override
    public void execute() throws MigrationException {
        // The preference is cleared only after super.execute() returns normally. If it throws
        // MigrationException, the stored response stays as it was.
        super.execute();

        // reset the cached document list response
        database.getPreferences().put("UpdateDocumentListTask.response", "");
    }

    @Override
    File getDatabaseFile() {
        // Supplies the base class with the database file taken from the database's file locator.
        return database.getFiles().getDatabaseFile();
    }

    @Override
    MigrationStep[] getMigrations() {
        // Returns the array built in the constructor, not a copy.
        return migrations;
    }
}
