package unnamed;

import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** A screen with a sliding menu beside its content. */
public interface SlidingMenuHost {

    SlidingMenu getSlidingMenu();

    /** The view the menu slides over; null when the layout has none. */
    View getSlidingContent();
}
