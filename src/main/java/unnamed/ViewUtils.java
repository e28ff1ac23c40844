package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;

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

    /** True when the layout runs right to left. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Height of the screen's action bar, 0 without one. */
    public static int getToolbarHeight(Activity activity) {
        ActionBar bar = activity.getActionBar();
        return bar == null ? 0 : bar.getHeight();
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /** A TextWatcher that does nothing; subclasses override what they need. */
    public static class TextWatcherAdapter implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override public void afterTextChanged(Editable s) { }
    }
}
