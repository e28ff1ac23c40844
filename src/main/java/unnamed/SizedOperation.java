package unnamed;

/**
 * Alternative type of operation which apply caller with provided width and height.
 *
 */
public abstract class SizedOperation {

    /** Sized operation width. */
    public final int width;
    /** Sized operation height. */
    public final int height;

    /**
     * Creates operation.
     *
     * @param width sized operation width
     * @param height sized operation height
     */
    public SizedOperation(int width, int height) {
        // Stored as given, with no range check, and fixed for the operation's lifetime.
        this.width = width;
        this.height = height;
    }

    /**
     * Apply sized operation.
     *
     * @param target caller
     */
    public abstract void apply(OperationTarget target);
}
