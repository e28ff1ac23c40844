/*
 * Holds one integer resource id as a compile-time constant.
 */
package unnamed;

public final class IdResources {

    public static final int resourceId=0x7f0904a4;

}
