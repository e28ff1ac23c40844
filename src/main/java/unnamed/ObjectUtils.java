/*
 * Equality that tolerates null: two nulls are equal, and null never equals non-null.
 */
package unnamed;

/**
 * Null-safe object helpers.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
