/*
 * A non-instantiable holder with no members beyond its private constructor.
 */
package unnamed;

public final class Utils {
    private Utils() {
    }
}
