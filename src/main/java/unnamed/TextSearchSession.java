package unnamed;

/** A text search over the open version: the result on the shown page and whether it is highlighted. */
public class TextSearchSession implements SearchSession {
    private PageSearchResult pageResult;
    private boolean highlighting;

    public PageSearchResult getPageResult() {
        return pageResult;
    }

    public boolean isHighlighting() {
        return highlighting;
    }
}
