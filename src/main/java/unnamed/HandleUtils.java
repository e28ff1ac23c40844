package unnamed;

/**
 * Handle utilities.
 */
public final class HandleUtils {
    // Handles are not combined; always returns null.
    public static Object combineHandles(AnnotationAdapter.ListItem h1, AnnotationAdapter.ListItem h2) {
        // Both arguments are ignored, so null handles are accepted.
        return null;
    }
}
