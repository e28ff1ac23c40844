/*
 * Throws IllegalArgumentException unless exactly count arguments came, e.g. "max operation
 * requires 2 parameters found 3".
 */
package unnamed;

import java.util.List;

/** Argument checks of script functions. */
final class ArgChecks {
    private ArgChecks() {
    }

    static void requireCount(String name, int count, List<?> args) {
        if (args.size() != count) {
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s", name, count, args.size()));
        }
    }
}
