package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

/**
 * Helper to isolate some of Gravity method calls across API levels.
 */
public final class GravityCompatUtil {

    public static void applyGravity(int gravity, int w, int h, Rect container, Rect outRect,
                                    int layoutDirection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
        } else {
            // Before API 17 this overload has no layout direction, so layoutDirection is ignored.
            Gravity.apply(gravity, w, h, container, outRect);
        }
    }

    public static int getAbsoluteGravity(int gravity, int direction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Gravity.getAbsoluteGravity(gravity, direction);
        } else {
            // On older API levels only the relative layout direction flag is stripped
            return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        }
    }
}
