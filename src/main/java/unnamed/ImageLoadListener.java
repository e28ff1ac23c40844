/*
 * Receives the start, completion with bitmap, failure with a LoadFailure, or cancellation of one
 * URI's image load.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, LoadFailure failReason);

    void onLoadingCancelled(String imageUri, View view);
}
