package unnamed;

/**
 * Flags of the library's sort order: bit 0 items with an owned, downloaded version first, bit 1
 * items with an owned version first, the bits above them the sort mode (1 title ascending, 2 title
 * descending, else the documents' sort key).
 */
public final class SortFlags {
    private static final int OWNED_FIRST = 1;
    private static final int DOWNLOADED_FIRST = 2;
    private static final int MODE_SHIFT = 2;

    private SortFlags() {
    }

    public static boolean isOwnedFirst(int flags) {
        return (flags & OWNED_FIRST) != 0;
    }

    public static boolean isDownloadedFirst(int flags) {
        return (flags & DOWNLOADED_FIRST) != 0;
    }

    public static int getSortMode(int flags) {
        return flags >> MODE_SHIFT;
    }
}
