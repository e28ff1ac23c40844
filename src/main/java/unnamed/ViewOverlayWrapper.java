/*
 * Adapts a view's ViewOverlay to the ViewOverlayImpl interface, forwarding drawable add and remove
 * calls to the overlay fetched once at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import com.google.android.material.internal.ViewOverlayImpl;

class ViewOverlayWrapper implements ViewOverlayImpl {
    private final ViewOverlay overlay;

    ViewOverlayWrapper(View view) {
      overlay = view.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
      overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
      overlay.remove(drawable);
    }
  }
