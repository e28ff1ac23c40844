package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class ArrayHelpers {
    /**
     * Returns a {@link List} that wraps the original array.
     */
    public static  <T> List<T> asList(T[] array) {
        // A null array fails this check before any wrapping happens.
        Intrinsics.checkNotNullParameter(array, "<this>");
        List list = Arrays.asList(array);
        Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        return list;
    }

    /**
     * Sorts the array in-place according to natural order.
     */
    public static  <T> void sortArray(T[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // Arrays of length 0 or 1 are already sorted and are left as they are.
        if (array.length > 1) {
            // Elements must be mutually Comparable. Equal elements keep their relative order.
            Arrays.sort(array);
        }

    }

    /**
     * Sorts the array in-place according to the order specified by the given comparator.
     */
    public static final  <T> void sortArrayWith(T[] array, Comparator<? super T> comparator) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        if (array.length > 1) {
            Arrays.sort(array, comparator);
        }

    }
}
