package unnamed;

import android.content.res.Resources;
import android.graphics.Outline;

/** API 21 variant of {@link WrappedDrawableApi14}: tints through the platform tint and passes the outline on. */
class WrappedDrawableApi21 extends WrappedDrawableApi14 {

    WrappedDrawableApi21(DrawableWrapperState state, Resources res) {
        super(state, res);
    }

    @Override
    void applyTint() {
        drawable.setTintList(state.tint);
        drawable.setTintMode(state.tintMode);
    }

    @Override
    public void getOutline(Outline outline) {
        if (drawable != null) drawable.getOutline(outline);
    }
}
