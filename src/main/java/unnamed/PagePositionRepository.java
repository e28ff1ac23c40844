package unnamed;

import com.softproduct.mylbw.model.PagePosition;

import java.util.List;

/** Page numbers (positions) of versions and the pages they show. */
public interface PagePositionRepository extends Repository<PagePosition> {
    PagePosition findByPageNumber(long versionId, int pageNumber);

    List<Integer> findPageNumbers(long versionId);

    /** Number of the version's pages before the given page number. */
    int countPages(long versionId, int pageNumber);

    void deleteByVersion(long versionId);

    /** Number of positions, of any version, that show the page. */
    int countByPage(long pageId);
}
