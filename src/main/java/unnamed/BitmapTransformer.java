package unnamed;

import android.graphics.Bitmap;

/**
 * Produces the bitmap for the given request.
 */
public interface BitmapTransformer {
  public Bitmap transform(BitmapRequest target);
}
