/*
 * Stores search queries in their own table and links each one to document versions through the
 * search_to_version table. When a query targets versions, insert writes one link row per version
 * id. The two delete paths, deleteByVersionId and trimToLimit, remove queries first and then clear
 * link rows that no longer match a query. The list lookups return newest-first by date, and some
 * join through the link table and the versions table.
 */
package unnamed;

import com.softproduct.mylbw.model.SearchQuery;

import java.util.List;

public class SearchQueryDao extends AbstractDao<SearchQuery> implements SearchQueryStore {

    private final InsertStatement<SearchQuery> insertVersionLinkQuery = createInsert(
            "INSERT INTO search_to_version (search_id,version_id) VALUES (?,?)");

    /**
     * Removes every link row whose search_id matches no query row; it runs after each query
     * deletion to keep the link table in step.
     */
    private final Statement<SearchQuery> deleteOrphanedLinks = createStatement("DELETE FROM search_to_version WHERE (SELECT count(*) FROM {table} WHERE {table}.query_id=search_to_version.search_id)=0");

    /**
     * Keeps only the newest N queries by date. Example: with 60 rows and N = 50, the 10 oldest are
     * deleted.
     */
    private final Statement<SearchQuery> deleteOldestQueries = createStatement("DELETE FROM {table} WHERE {id} not in ( SELECT {id} FROM {table}  ORDER BY date DESC limit ?)");

    private final ListQuery<SearchQuery> findByParams = createListQuery("SELECT {entity} FROM {table}  WHERE query_string=?  AND version_ids=?  AND search_type=?  AND target=?");

    private final ListQuery<SearchQuery> findAllOrdered = createListQuery("SELECT {entity} FROM {table}  ORDER BY date DESC");

    private final ListQuery<SearchQuery> findByVersionQuery = createListQuery("" +
            "SELECT {entity} FROM {table} " +
            "JOIN search_to_version ON {table}.query_id=search_to_version.search_id " +
            "WHERE search_to_version.version_id=? " +
            "ORDER BY date DESC");

    private final ListQuery<SearchQuery> findByDocumentQuery = createListQuery("" +
            "SELECT {entity} FROM {table} " +
            "JOIN search_to_version ON {table}.query_id=search_to_version.search_id " +
            "JOIN versions  ON versions.id=search_to_version.version_id " +
            "WHERE versions.document_id=? " +
            "ORDER BY date DESC");

    private int session;

    public SearchQueryDao(ConnectionPool connectionPool) {
        super(connectionPool, SearchQuery.class);
    }

    @Override
    public void deleteByVersionId(long versionId) {
        // Deleting a query this way leaves its link rows, including those to other versions; the
        // orphan cleanup after the loop removes them.
        for (SearchQuery searchQuery : findByVersionId(versionId)) {
            deleteById(searchQuery.getId());
        }
        deleteOrphanedLinks.execute();
    }

    @Override
    public SearchQuery findByParams(String query, String versionIds, SearchQuery.SearchType searchType, SearchQuery.Target target) {
        List<SearchQuery> list = findByParams.list(query, versionIds, searchType.getDbValue(), target.getDbValue());
        // When several queries match, the first row returned is used; with none, the result is
        // null.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<SearchQuery> findByVersionId(long versionId) {
        return findByVersionQuery.list(versionId);
    }

    @Override
    public SearchQuery insert(SearchQuery entity) {
        SearchQuery saved = super.insert(entity);
        Long entityId = saved.getId();

        // Only version-targeted queries get link rows; their ids come from the saved entity, so
        // the base insert must run first.
        if (entity.getTarget() == SearchQuery.Target.VERSION) {
            for (Long versionId : entity.getVersionIds()) {
                insertVersionLinkQuery.execute(entityId, versionId);
            }
        }

        return saved;
    }

    @Override
    public void trimToLimit(int entryLimit) {
        deleteOldestQueries.execute(entryLimit);
        deleteOrphanedLinks.execute();
    }

    @Override
    public void setSession(int sessionId) {
        session = sessionId;
    }

    @Override
    public List<SearchQuery> findAll() {
        return findAllOrdered.list();
    }

    @Override
    protected void createTable() {
        // Builds the DDL for the link table by replacing its own placeholders, giving two BIGINT
        // columns with no key or index.
        createTableStatement("search_to_version",
                "CREATE TABLE {table} ({scheme})"
                .replace("{table}", "search_to_version")
                .replace("{scheme}", "search_id BIGINT, version_id BIGINT")).execute();
    }
}
