/*
 * Queries the page_position table, whose rows tie a version and a page number (the position
 * column) to a page. Lookups, counts and deletes are all keyed by version id, apart from
 * countByPage, which counts by page id across every version.
 */
package unnamed;

import com.softproduct.mylbw.model.PagePosition;

import java.util.List;

/** Page positions in table page_position: version id, page number, page id and page info JSON. */
public class PagePositionDao extends AbstractDao<PagePosition> implements PagePositionRepository {
    /**
     * This query has no ORDER BY clause, so if a version has two rows at one position, which one
     * comes first is up to the database.
     */
    private final ListQuery<PagePosition> byPageNumber = listQuery("SELECT {entity} FROM {table} WHERE version_id=? AND position=?");
    private final SelectKeyQuery<PagePosition, Integer> pageNumbers = keyQuery("SELECT position FROM {table} WHERE version_id=? ORDER BY position");
    /**
     * The comparison is strict: for positions 1, 2 and 5, a page number of 5 counts 2 and a page
     * number of 1 counts 0.
     */
    private final CountQuery<PagePosition> countBefore = countQuery("SELECT count(*) FROM {table} WHERE version_id=? AND position<?");
    private final Statement<PagePosition> deleteByVersion = statement("DELETE FROM {table} WHERE version_id=?");
    /**
     * A result of 0 means that no version shows the page any more.
     */
    private final CountQuery<PagePosition> countByPage = countQuery("SELECT count(*) FROM {table} WHERE page_id=?");

    public PagePositionDao(ServiceContext context) {
        super(context, PagePosition.class);
    }

    @Override
    public PagePosition findByPageNumber(long versionId, int pageNumber) {
        List<PagePosition> found = byPageNumber.list(versionId, pageNumber);
        // Returns null when no row matches, and the first row when several do.
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<Integer> findPageNumbers(long versionId) {
        return pageNumbers.list(versionId);
    }

    @Override
    public int countPages(long versionId, int pageNumber) {
        return countBefore.count(versionId, pageNumber);
    }

    @Override
    public void deleteByVersion(long versionId) {
        deleteByVersion.execute(versionId);
    }

    @Override
    public int countByPage(long pageId) {
        return countByPage.count(pageId);
    }
}
