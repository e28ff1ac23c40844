package unnamed;

import android.graphics.Bitmap;

/**
 * Passes the bitmap to the target unchanged. loadOptions is not used.
 */
public final class BitmapConsumer implements BitmapCallback {
	@Override
	public void process(Bitmap bitmap, BitmapTarget target, LoadOptions loadOptions) {
		target.setBitmap(bitmap);
	}
}
