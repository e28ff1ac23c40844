/*
 * Holds three dimension resource IDs as compile-time constants for resource lookups.
 */
package unnamed;

/**
 * Константы идентификаторов ресурсов
 */
public final class DimenResources {
    public static final int firstDimenResId = 0x7f070079;
    public static final int secondDimenResId = 0x7f07007a;
    public static final int thirdDimenResId = 0x7f07007b;
}
