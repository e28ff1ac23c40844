/*
 * Defines two int constants, 1 and 2, and a private array holding them in that order.
 */
package unnamed;

public final class ConstantsHolder {
    public static final int VALUE_ONE;
    public static final int VALUE_TWO;
    private static final int[] VALUE_PAIR;

    static {
        VALUE_ONE = 1;
        VALUE_TWO = 2;
        VALUE_PAIR = new int[]{
                ConstantsHolder.VALUE_ONE,
                ConstantsHolder.VALUE_TWO
        };
    }
}
