package unnamed;

/** Hears the progress of a transfer made in pieces; does nothing unless a subclass overrides it. */
public abstract class BaseProgressListener {

    /** Piece {@code piece} of {@code ofPieces} is done; {@code remaining} of {@code totalSize} is left. */
    public void onUpdate(long totalSize, long remaining, int ofPieces, int piece) {
    }
}
