package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class ArrayHelpers {
    /**
     * Returns a {@link List} that wraps the original array.
     */
    public static  <T> List<T> asList2(T[] $this$asList) {
        // A null array fails this check before any wrapping happens.
        Intrinsics.checkNotNullParameter($this$asList, "<this>");
        List list = Arrays.asList($this$asList);
        Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        return list;
    }

    /**
     * Sorts the array in-place according to natural order.
     */
    public static  <T> void sortArray(T[] $this$sort) {
        Intrinsics.checkNotNullParameter($this$sort, "<this>");
        // Arrays of length 0 or 1 are already sorted and are left as they are.
        if ($this$sort.length > 1) {
            // Elements must be mutually Comparable. Equal elements keep their relative order.
            Arrays.sort($this$sort);
        }

    }

    /**
     * Sorts the array in-place according to the order specified by the given comparator.
     */
    public static final  <T> void sortArrayWith(T[] $this$sortWith, Comparator<? super T> comparator) {
        Intrinsics.checkNotNullParameter($this$sortWith, "<this>");
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        if ($this$sortWith.length > 1) {
            Arrays.sort($this$sortWith, comparator);
        }

    }
}
