/*
 * Holds integer color resource ids as compile-time constants for Android resource lookups.
 */
package unnamed;

public final class ColorIds {
    public static final int colorAlpha=0x7f060057;
    public static final int colorBeta=0x7f060058;

    public static final int colorGamma=0x7f060059;

    public static final int colorDelta=0x7f06005a;
}
