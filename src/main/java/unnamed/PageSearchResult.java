package unnamed;

import java.util.List;

/** The matches of a text search on one page (pages numbered from 1). */
public class PageSearchResult {
    private int pageNumber;
    private List<SearchMatch> matches;

    public int getPageNumber() {
        return pageNumber;
    }

    public List<SearchMatch> getMatches() {
        return matches;
    }
}
