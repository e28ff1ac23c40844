/*
 * Small argument and state checks that throw as soon as a required value is null.
 */
package unnamed;

import java.util.Objects;

public final class Preconditions {
    public static <T> void requireSet(T thing, Class<T> clazz) {
        if (thing == null) {
            // The message names the class, for example "java.lang.String must be set" for
            // requireSet(null, String.class).
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T object) {
        // Throws a NullPointerException for null; otherwise it returns the argument, so the call
        // can be used inline.
        Objects.requireNonNull(object);
        return object;
    }

    public static <T> T requireNonNullWithMessage(T object, String message) {
        Objects.requireNonNull(object, message);
        return object;
    }
}
