/*
 * Implements every ImageLoadListener callback with an empty body, so an instance ignores all
 * loading events and a subclass overrides only those it needs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

public class EmptyImageListener implements ImageLoadListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, LoadFailure failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
