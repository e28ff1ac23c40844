/*
 * Creates any missing tables for a fixed list of entity classes. run binds the connection source
 * from the context and opens it. It first checks whether any entity table is missing, and only in
 * that case creates tables. The connection is closed in a finally block, even when a creation
 * fails. During migration each entity's table is checked again, so tables that already exist are
 * skipped and only the missing ones are created.
 */
package unnamed;

import com.softproduct.mylbw.model.ActionLog;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.EmbeddedMedia;
import com.softproduct.mylbw.model.Group;
import com.softproduct.mylbw.model.News;
import com.softproduct.mylbw.model.Page;
import com.softproduct.mylbw.model.PagePosition;
import com.softproduct.mylbw.model.Pak;
import com.softproduct.mylbw.model.ReadRightNotification;
import com.softproduct.mylbw.model.ReaderProvider;
import com.softproduct.mylbw.model.ReceiptVerified;
import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.Version;

import java.sql.SQLException;

import unnamed.MigrationTypes.MigrationStep;

/**
 * Schema step that runs migrate() when needsMigration() says so. As a step of its own it creates
 * the missing tables of the entities, and the DAOs' link tables and indexes.
 */
public class SchemaMigration extends DatabaseAccessor implements MigrationStep {
    /**
     * The tables are created in this array's order, and an entity added here is covered by both
     * the check and the creation.
     */
    private static final Class<?>[] ENTITIES = {
            Annotation.class, AnnotationContent.class, AnnotationPlace.class, Group.class, Category.class,
            Document.class, Version.class, EmbeddedMedia.class, SearchQuery.class, Pak.class, Page.class,
            PagePosition.class, News.class, ReaderProvider.class, ReadRightNotification.class,
            ActionLog.class, ReceiptVerified.class};

    private RequestContext context;

    @Override
    public void run(RequestContext context) throws Exception {
        // Stored before migrate runs, because migrate passes it to the DAO constructors.
        this.context = context;
        setConnectionSource(context);
        open();
        try {
            if (needsMigration()) {
                migrate();
            }
        } finally {
            close();
        }
    }

    protected boolean needsMigration() throws SQLException {
        // Returns at the first missing table; if all 17 tables exist, migrate is not called at
        // all.
        for (Class<?> type : ENTITIES) {
            if (isTableMissing(new EntityInfo<>(type).getTable())) {
                return true;
            }
        }
        return false;
    }

    protected int migrate() throws SQLException {
        int created = 0;
        for (Class<?> type : ENTITIES) {
            created += createEntityTable(type);
        }
        // The instances are not kept, so only what their constructors do matters here.
        new DocumentCategoryDao(context);
        new EmbeddedMediaDao(context);
        new SearchQueryDao(context.getConnectionPool());
        // This is the number of tables actually created: with 3 of the 17 missing it is 3. run
        // ignores it.
        return created;
    }

    /** Creates the table of the entity from its mapping when missing; 1 when created. */
    protected int createEntityTable(Class<?> type) throws SQLException {
        EntityInfo<?> info = new EntityInfo<>(type);
        if (!isTableMissing(info.getTable())) {
            return 0;
        }
        createTable(type, info.getTable(), info.getScheme());
        return 1;
    }

    protected int executeSql(String format, Object... args) throws SQLException {
        return executeUpdate(format, args);
    }

    protected boolean isTableMissing(String table) throws SQLException {
        return !hasTable(table);
    }

    protected boolean isColumnMissing(String table, String column) throws SQLException {
        return !hasColumn(table, column);
    }
}
