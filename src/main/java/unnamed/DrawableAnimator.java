/*
 * Contract for setting insets and a background drawable, and querying visibility.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableAnimator {
    void setInsets(int left, int top, int right, int bottom);

    void setBackgroundDrawable(Drawable background);

    boolean isVisible();
}
