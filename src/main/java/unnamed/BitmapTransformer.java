/*
 * Single-method contract that turns image decoding info into a Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public interface BitmapTransformer {
  public Bitmap transform(ImageDecodingInfo target);
}
