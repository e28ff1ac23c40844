/*
 * Rounded bitmap drawable that places its bitmap with a fixed left-to-right direction. It reports
 * a rounded rectangle outline that matches the drawn area.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

/**
 * Bitmap drawable variant that provides a rounded outline.
 */
/* package */ class RoundedBitmapDrawable21 extends RoundedBitmapDrawable {

    protected RoundedBitmapDrawable21(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    void applyGravity(int gravity, int width, int height, Rect inBounds, Rect outBounds) {
        // Layout direction is always left-to-right, so right-to-left layouts do not mirror the
        // gravity.
        Gravity.apply(gravity, width, height, inBounds, outBounds, View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void getOutline(Outline outline) {
        // destRect is updated first so the outline follows the current bounds.
        updateDestRect();
        outline.setRoundRect(destRect, getCornerRadius());
    }
}
