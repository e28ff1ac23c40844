package unnamed;

/**
 * Fixed configuration: every instance is built from the same static tables and CodeMode.STANDARD.
 */
public class DefaultHuffmanDecoder extends ErrorCorrectionField {
    /**
     * Each pack call takes eight values, so these 32 calls give 256 values in array order.
     */
    private static int[] literalLengths = new int[]{ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 5, 5), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 5, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(4, 4, 4, 4, 4, 4, 4, 4), ConvolutionalTable.pack(5, 5, 5, 5, 5, 5, 5, 5), ConvolutionalTable.pack(5, 5, 5, 5, 5, 5, 1, 3), ConvolutionalTable.pack(5, 5, 5, 5, 5, 5, 5, 5), ConvolutionalTable.pack(5, 5, 5, 5, 5, 5, 5, 5), ConvolutionalTable.pack(5, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 2, 2, 2, 2, 2, 2), ConvolutionalTable.pack(0, 0, 0, 0, 0, 0, 0, 0), ConvolutionalTable.pack(0, 0, 0, 0, 0, 0, 0, 0), ConvolutionalTable.pack(0, 0, 0, 0, 0, 0, 0, 0), ConvolutionalTable.pack(0, 0, 0, 0, 0, 0, 0, 5)};
    /**
     * Five pack calls of eight values give 40 values.
     */
    private static int[] distanceLengths = new int[]{ConvolutionalTable.pack(3, 4, 3, 5, 0, 1, 1, 1), ConvolutionalTable.pack(1, 1, 1, 1, 2, 2, 2, 2), ConvolutionalTable.pack(2, 2, 0, 1, 0, 1, 1, 1), ConvolutionalTable.pack(1, 1, 0, 1, 1, 1, 3, 1), ConvolutionalTable.pack(3, 1, 1, 1, 0, 0, 0, 0)};
    /**
     * Six entries, used unpacked.
     */
    private static int[] codeLengthOrder = new int[]{2, 2, 2, 3, 1, 0};

    /**
     * Both tables use identical ConvolutionalTable arguments; only the packed arrays differ.
     */
    public DefaultHuffmanDecoder() {
        super(new ConvolutionalTable(3, 7, 2, 15, literalLengths), 6, new ConvolutionalTable(3, 7, 2, 15, distanceLengths), codeLengthOrder, CodeMode.STANDARD);
    }
}
