/*
 * Shows a loaded bitmap by setting it on the target as is. It ignores where the bitmap was loaded
 * from.
 */
package unnamed;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class BitmapConsumer implements BitmapDisplayer {
	@Override
	public void display(Bitmap bitmap, ImageAware target, LoadedFrom loadOptions) {
		target.setImageBitmap(bitmap);
	}
}
