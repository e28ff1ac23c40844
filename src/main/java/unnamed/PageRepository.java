package unnamed;

import com.softproduct.mylbw.model.Page;

import java.util.List;

/** The page archives of documents. */
public interface PageRepository extends Repository<Page> {
    Page findById(long id);

    /** Page numbers of the version whose pages belong to the document of version currentId. */
    List<Integer> findPagesForVersion(long versionId, long currentId);

    /** Page numbers of the version whose pages belong to the document. */
    List<Integer> findPagesInVersion(long versionId, long documentId);

    /** Marks the page's archive as downloaded. */
    void markDownloaded(long pageId);

    /** The pages of the version, in page-number order. */
    List<Page> findByVersion(long versionId);
}
