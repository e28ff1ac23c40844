/*
 * Supplies the juniversalchardet SMModel base with an EUC-JP model: a table giving each byte value
 * a class, a table of next states, a character length per class and the charset name. The tables
 * are static arrays shared by all instances, and the constructor hands them to the superclass,
 * wrapping the two packed tables in PkgInt readers.
 */
package unnamed;

import org.mozilla.universalchardet.Constants;
import org.mozilla.universalchardet.prober.statemachine.PkgInt;

/**
 * Fixed configuration: every instance is built from the same static tables and
 * Constants.CHARSET_EUC_JP.
 */
public class EUCJPSMModel extends SMModel {
    /**
     * Thirty-two ints of eight 4-bit values each give 256 entries, one class for each possible
     * byte value; the classes used run from 0 to 5.
     */
    private static int[] eucJpClassTable = new int[]{PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 5, 5), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 5, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(4, 4, 4, 4, 4, 4, 4, 4), PkgInt.pack4bits(5, 5, 5, 5, 5, 5, 5, 5), PkgInt.pack4bits(5, 5, 5, 5, 5, 5, 1, 3), PkgInt.pack4bits(5, 5, 5, 5, 5, 5, 5, 5), PkgInt.pack4bits(5, 5, 5, 5, 5, 5, 5, 5), PkgInt.pack4bits(5, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 2, 2, 2, 2, 2, 2), PkgInt.pack4bits(0, 0, 0, 0, 0, 0, 0, 0), PkgInt.pack4bits(0, 0, 0, 0, 0, 0, 0, 0), PkgInt.pack4bits(0, 0, 0, 0, 0, 0, 0, 0), PkgInt.pack4bits(0, 0, 0, 0, 0, 0, 0, 5)};
    /**
     * Five ints hold 40 packed 4-bit next-state entries.
     */
    private static int[] eucJpStateTable = new int[]{PkgInt.pack4bits(3, 4, 3, 5, 0, 1, 1, 1), PkgInt.pack4bits(1, 1, 1, 1, 2, 2, 2, 2), PkgInt.pack4bits(2, 2, 0, 1, 0, 1, 1, 1), PkgInt.pack4bits(1, 1, 0, 1, 1, 1, 3, 1), PkgInt.pack4bits(3, 1, 1, 1, 0, 0, 0, 0)};
    /**
     * Six lengths, one per class, indexed by the class number.
     */
    private static int[] eucJpCharLenTable = new int[]{2, 2, 2, 3, 1, 0};

    /**
     * Both tables use identical PkgInt arguments; only the packed arrays differ.
     */
    public EUCJPSMModel() {
        // The 6 is the class count; it has to match the class values in eucJpClassTable and the
        // six entries of eucJpCharLenTable.
        super(new PkgInt(3, 7, 2, 15, eucJpClassTable), 6, new PkgInt(3, 7, 2, 15, eucJpStateTable), eucJpCharLenTable, Constants.CHARSET_EUC_JP);
    }
}
