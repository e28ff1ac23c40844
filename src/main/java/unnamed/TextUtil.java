package unnamed;

/** Text helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    /** Compares two texts, null first; ignoreCase compares without regard to case. */
    public static int compare(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
}
