/*
 * Builds its own drawable from the shared state's wrapped constant state, tints it once at
 * construction, and forwards drawing, bounds, alpha and color filter to it; getConstantState hands
 * back the shared state so further copies are built the same way.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws a new drawable from a {@link DrawableWrapperState}'s wrapped state, tinted as that state says. */
class WrappedDrawableApi14 extends Drawable {
    /**
     * SRC_IN paints the tint color only where the wrapped drawable has alpha, keeping its shape.
     */
    static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    final DrawableWrapperState state;
    /** Null when the state wraps nothing. */
    final Drawable drawable;

    WrappedDrawableApi14(DrawableWrapperState state, Resources res) {
        this.state = state;
        drawable = state.hasWrappedState() ? state.wrappedState.newDrawable(res) : null;
        if (drawable != null && state.tint != null) applyTint();
    }

    /** Tints through a color filter with the tint's default color. */
    void applyTint() {
        // Only the tint list's default color is used, so its state-specific colors are not
        // followed; a later setColorFilter replaces this filter.
        drawable.setColorFilter(new PorterDuffColorFilter(state.tint.getDefaultColor(), state.tintMode));
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // With nothing wrapped the drawable draws nothing and reports itself transparent.
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
