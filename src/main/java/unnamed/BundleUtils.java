/*
 * Reads typed fields from a Bundle, returning a default for absent keys, and writes a value under
 * the fixed key "value", keeping Double and Long as numbers and storing anything else as its
 * string form.
 */
package unnamed;

import android.os.Bundle;

/**
 * Provides a set of utilities for extracting the correct object types for the conditional user property bundle.
 */

public final class BundleUtils {

    public static <T> T getValue(final Bundle bundle, final String key, final Class<T> type, final T defaultValue) {
        final Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }
        final Class<?> valueClass = value.getClass();
        // Subclasses count as a match: asking for Number when a Long is stored returns the Long,
        // but asking for String throws IllegalStateException.
        if (type.isAssignableFrom(valueClass)) {
            return type.cast(value);
        } else {
            final String message = String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), valueClass.getCanonicalName());
            throw new IllegalStateException(message);
        }
    }

    public static void putValue(final Bundle bundle, final Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }

}
