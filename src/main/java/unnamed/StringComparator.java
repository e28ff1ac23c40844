package unnamed;

import java.util.Comparator;

/**
 * Order of titles: ignoring case, a missing title first.
 */
public final class StringComparator {
    private static final Comparator<String> ORDER = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

    private StringComparator() {
    }

    public static int compare(String left, String right) {
        return ORDER.compare(left, right);
    }

    /** Whether the text holds any of the characters. */
    public static boolean containsAny(String text, char... chars) {
        for (char c : chars) {
            if (text.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }
}
