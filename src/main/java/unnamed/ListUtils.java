package unnamed;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /** True when both lists hold the same elements, in any order. */
    public static <T> boolean hasSameElements(List<T> a, List<T> b) {
        return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
    }
}
