/*
 * Reduces per-piece updates to about twenty percent callbacks.
 */
package unnamed;

abstract public class ThrottledProgress extends BaseProgressListener {

	@Override
	public void onUpdate(long totalSize, long remaining, int ofPieces, int piece) {
		// step = ceil(ofPieces / 20): with 45 pieces, step is 3, and piece 3 reports 6 percent
		// after truncation.
		int step = new Double(Math.ceil(ofPieces / 20.0)).intValue();
		if (ofPieces == piece || (piece % step == 0)) {
			double percent = 100 * (piece * 1.0) / ofPieces;
			int intPercent = new Double(percent).intValue();
			onProgress(totalSize, remaining, intPercent);
		}
	}

	abstract public void onProgress(long totalSize, long remaining, int percent);
}
