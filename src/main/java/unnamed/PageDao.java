/*
 * Reads and updates pages through SQL in which {table}, {id} and {table.entity} stand for this
 * entity's table, id column and columns. Pages are tied to versions through page_position, whose
 * position column is the page number, so every version query joins that table and sorts by
 * position.
 */
package unnamed;

import com.softproduct.mylbw.model.Page;

import java.util.List;

/** Pages in table page; page_position maps the page numbers of versions to them. */
public class PageDao extends AbstractDao<Page> implements PageRepository {
    /**
     * The second parameter is a version id whose document is looked up. For example, with
     * parameters 7 and 9, this returns the positions of version 7 whose pages belong to the
     * document of version 9.
     */
    private final SelectKeyQuery<Page, Integer> pagesForVersion = keyQuery("SELECT page_position.position FROM page_position JOIN {table} ON {table}.{id}=page_position.page_id WHERE page_position.version_id=? AND {table}.document_id=(SELECT document_id FROM versions WHERE versions.id=?) ORDER BY page_position.position");
    /**
     * Like the query above, but the second parameter is the document id itself.
     */
    private final SelectKeyQuery<Page, Integer> pagesInVersion = keyQuery("SELECT page_position.position FROM page_position JOIN {table} ON {table}.{id}=page_position.page_id WHERE page_position.version_id=? AND {table}.document_id=? ORDER BY page_position.position");
    /**
     * Returns the page rows themselves, in page-number order.
     */
    private final ListQuery<Page> byVersion = listQuery("SELECT {table.entity} FROM {table} JOIN page_position ON {table}.{id}=page_position.page_id WHERE page_position.version_id=? ORDER BY page_position.position");
    private final Statement<Page> markDownloaded = statement("UPDATE {table} SET downloaded=true WHERE {id}=?");

    public PageDao(ServiceContext context) {
        super(context, Page.class);
    }

    @Override
    public Page insert(Page page) {
        // Returns the same instance that was passed in, after save has run.
        save(page);
        return page;
    }

    @Override
    public List<Integer> findPagesForVersion(long versionId, long currentId) {
        return pagesForVersion.list(versionId, currentId);
    }

    @Override
    public List<Integer> findPagesInVersion(long versionId, long documentId) {
        return pagesInVersion.list(versionId, documentId);
    }

    @Override
    public void markDownloaded(long pageId) {
        markDownloaded.execute(pageId);
    }

    @Override
    public List<Page> findByVersion(long versionId) {
        return byVersion.list(versionId);
    }
}
