package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Measures of the screen and views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int screenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int screenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }
}
