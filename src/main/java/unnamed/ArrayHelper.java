/*
 * Static array helpers that each call one Kotlin ArraysKt function.
 */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Each method forwards unchanged to Kotlin's ArraysKt, so behaviour on empty or null arrays is
 * theirs.
 */
public final class ArrayHelper {
    /**
     * Kotlin's asList gives a list backed by the array, while toList below gives a separate copy.
     */
    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    public static void sort(Object[] array) {
        ArraysKt.sort(array);
    }

    public static boolean contains(Object[] array, Object element) {
        return ArraysKt.contains(array, element);
    }

    /**
     * Kotlin's first throws on an empty array, and single throws unless the array holds exactly
     * one element.
     */
    public static int first(int[] array) {
        return ArraysKt.first(array);
    }

    public static char single(char[] array) {
        return ArraysKt.single(array);
    }

    public static Object firstOrNull(Object[] array) {
        return ArraysKt.firstOrNull(array);
    }

    public static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }
}
