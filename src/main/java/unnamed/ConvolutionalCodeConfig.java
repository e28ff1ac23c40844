package unnamed;

/**
 * Fixed configuration: every instance shares the three static tables below, so changing an element
 * here changes it for all instances.
 */
public class ConvolutionalCodeConfig extends ErrorCorrectionField {
    /**
     * 32 rows, each holding eight small values packed with ConvolutionalTable.pack.
     */
    private static int[] transitionTable = {ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 0, 0), ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 0, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 1, 1, 1, 1), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 1), ConvolutionalTable.pack(3, 3, 3, 3, 3, 3, 3, 3), ConvolutionalTable.pack(3, 3, 3, 3, 3, 3, 3, 3), ConvolutionalTable.pack(3, 3, 3, 3, 3, 3, 3, 3), ConvolutionalTable.pack(3, 3, 3, 3, 3, 3, 3, 3), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(3, 3, 3, 3, 3, 3, 3, 3), ConvolutionalTable.pack(3, 3, 3, 3, 3, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 0, 0, 0)};
    /**
     * Three packed rows of eight values. They are wrapped with the same ConvolutionalTable
     * arguments as transitionTable.
     */
    private static int[] polynomialTable = {ConvolutionalTable.pack(1, 0, 0, 3, 1, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 1, 1, 0, 0, 0, 0)};
    private static int[] rateTable = {0, 1, 1, 2, 0, 0};

    public ConvolutionalCodeConfig() {
        // The 6 passed here matches the number of entries in rateTable.
        super(new ConvolutionalTable(3, 7, 2, 15, transitionTable), 6, new ConvolutionalTable(3, 7, 2, 15, polynomialTable), rateTable, CodeMode.CONVOLUTIONAL_CONFIG);
    }
}
