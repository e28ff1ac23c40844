package unnamed;

/**
 * Some useful methods for summarizing details of {@link Object}s.
 *
 */
public class ObjectSummaries {
    /**
     * Append an identity representation of an {@link Object} to a given {@link StringBuilder}.
     *
     * The {@link StringBuilder} will be appended with the name of the objects class, suffixed with
     * an opening brace `{`, then a hex representation of the result of
     * {@link System#identityHashCode} with the object passed to it. If the object is null, then the
     * representation is simply `null`.
     *
     * @param item Object which identity representation is to be appended.
     * @param appendTo String builder to which the identity representation is to be appended.
     */
    public static void appendSimpleIdentity(Object item, StringBuilder appendTo) {
        if (item == null) appendTo.append("null");
        else {
            String name = item.getClass().getSimpleName();

            // Anonymous classes have an empty simple name. The binary name's last segment is used
            // instead, e.g. a.b.Outer$1 gives Outer$1.
            if (name.length() <= 0) { // anonymous inner class
                name = item.getClass().getName();
                int separator = name.lastIndexOf('.'); // extract class name for inner classes
                if (separator > 0) name = name.substring(separator + 1);
            }

            // Go with identity representation
            appendTo.append(name).append('{')
                    .append(Integer.toHexString(System.identityHashCode(item)));
        }
    }
}
