/*
 * Checks the schema migrations and the data-access classes against a fresh database created in a
 * temporary folder for each test. The page-word source handed to Database ignores its version and
 * page arguments and always returns the words one, two, three, so derived annotation text can be
 * predicted. RequestContext is a dynamic proxy that answers only getDatabase, getConnectionPool
 * and getPreferences, and any other call throws UnsupportedOperationException. AppMigrations runs
 * in setUp before every test; each test then mixes DAO calls with raw SQL through the query and
 * sql helpers. tearDown closes the connection pool.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.docinfo.Word;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** AppMigrations on a fresh H2 database, and each DAO group through its own queries. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {
    /**
     * Gives each test its own empty directory, so every test starts from an empty database.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Database db;
    private RequestContext context;

    @Before
    public void setUp() throws Exception {
        Word[] words = new Gson().fromJson("[{\"word\":\"one\"},{\"word\":\"two\"},{\"word\":\"three\"}]", Word[].class);
        // The lambda ignores both arguments, so every page of every version reads as the same
        // three words.
        db = new Database(tmp.getRoot(), (versionId, page) -> Arrays.asList(words));
        // Only three context methods are answered, so a migration or DAO that calls any other
        // method fails the test with UnsupportedOperationException naming that method.
        context = (RequestContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{RequestContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDatabase": return db;
                        case "getConnectionPool": return db.getConnectionPool();
                        case "getPreferences": return db.getPreferences();
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        new AppMigrations(context).execute();
    }

    @After
    public void tearDown() throws SQLException {
        // The pool is closed after every test because setUp builds a new database each time.
        db.getConnectionPool().close();
    }

    /**
     * Collects the first column of every row as a string in result order; the pooled connection is
     * left open, and only the statement and result set are closed.
     */
    private List<String> query(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        Connection c = db.getConnectionPool().getConnection();
        try (java.sql.Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    private void sql(String sql) throws SQLException {
        try (java.sql.Statement st = db.getConnectionPool().getConnection().createStatement()) {
            st.executeUpdate(sql);
        }
    }

    @Test
    public void migrationsBuildSchemaAndSecondRunChangesNothing() throws Exception {
        // Each column is rendered as TABLE.COLUMN:TYPE and sorted, so two schema snapshots can be
        // compared as plain lists.
        String columns = "SELECT TABLE_NAME || '.' || COLUMN_NAME || ':' || DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA='PUBLIC' ORDER BY 1";
        List<String> schema = query(columns);
        for (String c : new String[]{"VERSIONS.CONCURRENT_ONLY:BOOLEAN", "VERSIONS.LAST_SEEN_CFI:CHARACTER VARYING",
                "PLACE.CFI:CHARACTER VARYING", "ANNOTATION.FORCE_SYNC:BOOLEAN", "CONTENT.MIME_TYPE:SMALLINT",
                "ANNOTATION_TO_GROUP.GROUP_UUID:CHARACTER VARYING", "DOCUMENT_TO_CATEGORY.CATEGORY_ID:BIGINT",
                "VERSION_TO_MEDIA.MEDIA_ID:BIGINT", "SEARCH_TO_VERSION.SEARCH_ID:BIGINT", "NEWS.IS_POSTED:BOOLEAN"}) {
            assertTrue(c, schema.contains(c));
        }
        // The migration is expected to leave this preference set to the empty string.
        assertEquals("", db.getPreferences().getString("UpdateDocumentListTask.response"));

        // A row is inserted before the second migration run, which must leave both the schema and
        // the row's need_update_cover value unchanged.
        sql("INSERT INTO versions (id, need_update_cover) VALUES (7, false)");
        new AppMigrations(context).execute();
        assertEquals(schema, query(columns));
        assertEquals(Collections.singletonList("FALSE"), query("SELECT need_update_cover FROM versions"));

        // a downloaded version without its doc info file is skipped, and page.info is dropped
        sql("ALTER TABLE page ADD COLUMN info VARCHAR");
        // Version 8 of document 1 with state 3 has no doc info file, so the page info migration
        // must skip it and still drop the info column.
        sql("INSERT INTO versions (id, document_id, state) VALUES (8, 1, 3)");
        new PageInfoMigration().run(context);
        assertTrue(query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='PAGE' AND COLUMN_NAME='INFO'").isEmpty());
    }

    /**
     * Builds a place on version 5 that runs from word 1 of startPage to word 2 of endPage.
     */
    private AnnotationPlace place(String uuid, String annotation, int startPage, int endPage) {
        AnnotationPlace p = new AnnotationPlace();
        p.setUuid(uuid);
        p.setAnnotationUuid(annotation);
        p.setVersionId(5);
        p.setStartPage(startPage);
        p.setEndPage(endPage);
        p.setStartWord(1);
        p.setEndWord(2);
        return p;
    }

    @Test
    public void annotationsAndPlacesByVersionAndPageRange() throws Exception {
        AnnotationPlaceDao places = db.getAnnotationPlaceDao();
        places.save(place("p1", "a1", 2, 4));
        places.save(place("p2", "a2", 6, 6));

        // Page 3 lies inside p1's range of 2 to 4, and p2 covers page 6 only, so just p1 matches.
        List<AnnotationPlace> onPage3 = places.findByVersionAndPage(5, 3);
        assertEquals(1, onPage3.size());
        assertEquals("p1", onPage3.get(0).getUuid());
        // the annotated text is filled from the page words on first load and stored
        assertEquals("two three one two three one two three", onPage3.get(0).getAnnotatedText());
        // Traced from the three words per page: page 2 from word 1 gives "two three", page 3 gives
        // all three words, and page 4 up to word 2 gives all three again.
        assertEquals(Collections.singletonList("two three one two three one two three"),
                query("SELECT annotated_text FROM place WHERE uuid='p1'"));
        // Only 2 and 6 are returned, not 3 or 4, even though p1 spans pages 2 to 4.
        assertEquals(Arrays.asList(2, 6), places.getPageNumbers(5));
        // Page 5 falls between the two places, so nothing is found.
        assertTrue(places.findByVersionAndPage(5, 5).isEmpty());

        places.markDeletedByUuid("p2");
        assertEquals(Collections.singletonList("p2"), places.getDeletedUuids());
        // Deleting by annotation uuids removes both places, including the one already flagged
        // deleted.
        places.deleteByAnnotationUuids(Arrays.asList("a1", "a2"));
        assertTrue(places.findByVersion(5).isEmpty());

        // a synced, modified annotation's place is flagged deleted; a new annotation's is removed
        AnnotationRepository annotations = new AnnotationRepository(db);
        // a3 is a modified annotation that is not new (already synced), a4 is a modified new one;
        // each gets a place on page 1 named p3 or p4.
        for (String uuid : new String[]{"a3", "a4"}) {
            Annotation a = new Annotation();
            a.setUuid(uuid);
            a.setType(Annotation.AnnotationType.GRAPHICAL);
            a.setNew(uuid.equals("a4"));
            a.setModified(true);
            annotations.save(a);
            places.save(place(uuid.replace('a', 'p'), uuid, 1, 1));
        }
        places.markDeleted(Arrays.asList("a3", "a4"));
        // Only p3 is flagged deleted and p4 has been removed outright, so p3 is the only place row
        // left.
        assertEquals(Collections.singletonList("p3"), places.getDeletedUuids());
        assertEquals(Collections.singletonList("p3"), query("SELECT uuid FROM place"));
        annotations.deleteByUuids(Arrays.asList("a3", "a4"));

        Annotation a = new Annotation();
        a.setUuid("a1");
        a.setType(Annotation.AnnotationType.GRAPHICAL);
        a.setNew(true);
        annotations.save(a);
        annotations.addAnnotationToGroup("a1", "personal");
        annotations.addAnnotationToGroup("a1", "g2");
        // With two groups, a1 is not reported among annotations that belong to a single group.
        assertEquals(new HashSet<>(Arrays.asList("personal", "g2")), new HashSet<>(annotations.getGroupUuidsForAnnotation("a1")));
        assertTrue(annotations.getAnnotationUuidsInSingleGroup(Arrays.asList("a1")).isEmpty());
        assertEquals("personal", annotations.getDefaultGroup());
        assertEquals(Annotation.AnnotationType.GRAPHICAL, annotations.getNewAnnotations().get(0).getType());
        assertEquals(Integer.valueOf(1), annotations.countUnsynced());
        // Purging a1 removes it from the unsynced count, which drops from 1 to 0.
        annotations.purgeByUuids(Collections.singletonList("a1"));
        assertEquals(Integer.valueOf(0), annotations.countUnsynced());
    }

    @Test
    public void categoriesAndDocumentLinks() {
        DocumentCategoryDao categories = new DocumentCategoryDao(context);
        Category first = categories.findOrCreate("Law");
        Category second = categories.findOrCreate("Tax");
        // Asking for an existing name again returns null instead of a second category.
        assertNull(categories.findOrCreate("Law"));
        assertTrue(first.isCustom());
        assertEquals(2, categories.findCustom().size());

        categories.addDocument(first.getId(), 42);
        categories.addDocument(second.getId(), 42);
        assertEquals(2, categories.countForDocument(42));
        categories.removeDocument(second.getId(), 42);
        assertEquals(first.getId(), categories.findByDocument(42).get(0).getId());
        // Deleting "Law" also removes its document link, leaving no categories for document 42 and
        // one category overall.
        categories.delete(first.getId());
        assertEquals(0, categories.countForDocument(42));
        assertEquals(1, categories.findAll().size());

        categories.setDirty(true);
        assertTrue(categories.isDirty());
    }

    @Test
    public void embeddedMediaOrphans() throws Exception {
        EmbeddedMediaDao media = new EmbeddedMediaDao(context);
        // Two undownloaded media rows belong to document 9, and only media 1 is mapped to version
        // 100, so media 2 is the orphan.
        sql("INSERT INTO embedded_media (id, document_id, downloaded) VALUES (1, 9, false), (2, 9, false)");
        media.addMapping(100, 1);
        assertEquals(Collections.singletonList(2L), media.getOrphanedIds(9));
        // Once version 100's mapping is removed, both rows are orphans and the cleanup deletes
        // them all.
        media.removeMappingsForVersion(100);
        media.clearOrphans();
        assertTrue(query("SELECT id FROM embedded_media").isEmpty());
    }

    @Test
    public void searchQueriesByParamsVersionAndLimit() throws Exception {
        SearchQueryDao searches = new SearchQueryDao(db.getConnectionPool());
        // Query 1 is linked to versions 5 and 6 through search_to_version; query 2 has no
        // versions.
        sql("INSERT INTO search_query (query_id, query_string, version_ids, search_type, target, date)"
                + " VALUES (1, 'tax', '5,6', 0, 0, TIMESTAMP '2024-01-01 00:00:00'),"
                + " (2, 'law', '', 1, 2, TIMESTAMP '2024-02-01 00:00:00')");
        sql("INSERT INTO search_to_version (search_id, version_id) VALUES (1, 5), (1, 6)");

        SearchQuery found = searches.findByParams("tax", "5,6", SearchQuery.SearchType.EXPRESSION, SearchQuery.Target.VERSION);
        assertEquals(Arrays.asList(5L, 6L), Arrays.asList(found.getVersionIds()));
        // A version list of "5" does not match a query stored with "5,6", so nothing is found.
        assertNull(searches.findByParams("tax", "5", SearchQuery.SearchType.EXPRESSION, SearchQuery.Target.VERSION));

        // Deleting version 6 removes query 1 together with its version links and leaves "law".
        searches.deleteByVersionId(6);
        assertEquals(Collections.singletonList("law"), query("SELECT query_string FROM search_query"));
        assertTrue(query("SELECT search_id FROM search_to_version").isEmpty());
        // A limit of 0 trims away every remaining query.
        searches.trimToLimit(0);
        assertTrue(searches.findAll().isEmpty());
    }
}
