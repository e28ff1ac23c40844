/*
 * Shared constant state for a tint-wrapping drawable: it holds changing-configuration bits, the
 * wrapped drawable's state, a tint list and a tint mode, and builds the API-specific wrapper
 * drawable from them.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

final class DrawableWrapperState extends Drawable.ConstantState {
    int changingConfigurations;
    Drawable.ConstantState wrappedState;
    ColorStateList tint = null;
    PorterDuff.Mode tintMode = WrappedDrawableApi14.DEFAULT_TINT_MODE;

    /**
     * A null copy keeps the defaults: no tint, the default tint mode and no wrapped state.
     */
    DrawableWrapperState(DrawableWrapperState copy) {
        if (copy != null) {
            changingConfigurations = copy.changingConfigurations;
            wrappedState = copy.wrappedState;
            tint = copy.tint;
            tintMode = copy.tintMode;
        }
    }

    boolean hasWrappedState() {
        return wrappedState != null;
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        // Lollipop and later get the API 21 wrapper; older releases get the API 14 one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WrappedDrawableApi21(this, res);
        } else {
            return new WrappedDrawableApi14(this, res);
        }
    }

    @Override
    public int getChangingConfigurations() {
        // The bits are ORed, so own bits 0x1 with wrapped bits 0x4 give 0x5.
        return changingConfigurations
                | (wrappedState != null ? wrappedState.getChangingConfigurations() : 0);
    }
}
