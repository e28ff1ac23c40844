package unnamed;

/**
 * A place to open a version at: a page index, asked for explicitly (a link names the page) or the
 * version's start.
 */
public final class ReadingPosition {
    private final long versionId;
    private final int pageIndex;
    private final boolean explicit;

    ReadingPosition(long versionId, int pageIndex, boolean explicit) {
        this.versionId = versionId;
        this.pageIndex = pageIndex;
        this.explicit = explicit;
    }

    /** The page asked for explicitly. */
    public static ReadingPosition of(long versionId, int pageIndex) {
        return new ReadingPosition(versionId, pageIndex, true);
    }

    public long getVersionId() {
        return versionId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public boolean isStart() {
        return pageIndex == 0;
    }
}
