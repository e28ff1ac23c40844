package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import de.welralia.lookup.R;

/**
 * Utility to hide details for dimen retrieval.
 */
public class ScreenConfig {

    private Context context;

    private ScreenConfig(Context context) {
        this.context = context;
    }

    public static ScreenConfig create(Context context) {
        return new ScreenConfig(context);
    }

    /**
     * @return {@code true} if the app targets an SDK level below 14
     */
    public boolean isLegacyTargetSdk() {
        // ICE_CREAM_SANDWICH is API level 14.
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return half of the screen width in pixels
     */
    public int getHalfScreenWidth() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Integer division rounds odd widths down, so 1081 pixels gives 540.
        return displayMetrics.widthPixels / 2;
    }

    /**
     * @return a value from 2 to 5 that grows with the screen size in dp
     */
    public int getScreenSizeCategory() {
        Configuration config = context.getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;

        // All comparisons with 600 are strict, so a width of exactly 600 dp with a smallest width
        // of 600 falls through to 4. A smallest width of 601 gives 5.
        if (config.smallestScreenWidthDp > 600 || widthDp > 600
                || (widthDp > 960 && heightDp > 720) || (widthDp > 720 && heightDp > 960)) {
            return 5;
        }
        if (widthDp >= 500 || (widthDp > 640 && heightDp > 480) || (widthDp > 480 && heightDp > 640)) {
            return 4;
        }
        // For example, a 411 dp wide phone gets 3, and a 320 dp wide one gets 2.
        if (widthDp >= 360) {
            return 3;
        }
        return 2;
    }

    /**
     * @return the dimension for fixed layouts
     */
    public int getFixedDimension() {
        return context.getResources().getDimensionPixelSize(R.dimen.canvas_width);
    }

    public int getClampedLayoutWidth() {
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, 0);
        // This is 0 when the style does not set the attribute.
        int viewWidth = a.getLayoutDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0);
        Resources res = context.getResources();
        if (!isTabletLayout()) {
            // on smaller UI do not extend over fixed values
            viewWidth = Math.min(viewWidth, res.getDimensionPixelSize(R.dimen.default_gap));
        }
        // The TypedArray is recycled only after its last read and must not be used afterwards.
        a.recycle();
        return viewWidth;
    }

    /**
     * @return whether the running UI is a tablet style layout
     */
    public boolean isTabletLayout() {
        // The result comes from the light_theme boolean resource, so it follows that resource's
        // qualifiers.
        return context.getResources().getBoolean(R.bool.light_theme);
    }

    /**
     * @return whether an overflow menu should be shown
     */
    public boolean hasOverflowMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            // From KitKat on the method always returns true. Before that it is true only on
            // devices without a hardware menu key.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

}
