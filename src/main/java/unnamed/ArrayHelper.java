package unnamed;

import java.util.List;

/**
 * Each method forwards unchanged to JvmArrayHelper or ArrayHelperBase, so behaviour on empty or
 * null arrays is theirs.
 */
public final class ArrayHelper extends ArrayHelperBase {
    public static List asList(Object[] array) {
        return JvmArrayHelper.asList(array);
    }

    public static void sort(Object[] array) {
        JvmArrayHelper.sort(array);
    }

    public static boolean contains(Object[] array, Object element) {
        return ArrayHelperBase.contains(array, element);
    }

    public static int first(int[] array) {
        return ArrayHelperBase.first(array);
    }

    public static char single(char[] array) {
        return ArrayHelperBase.single(array);
    }

    public static Object firstOrNull(Object[] array) {
        return ArrayHelperBase.firstOrNull(array);
    }

    public static List toList(Object[] array) {
        return ArrayHelperBase.toList(array);
    }
}
