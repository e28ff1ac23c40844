/*
 * A ViewPager whose swiping can be switched off. With paging disabled, both touch hooks return
 * false without calling the pager. An IllegalArgumentException raised by the pager while it
 * handles a touch is caught and treated as an unhandled event.
 */
package de.welralia.lookup.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {
    /**
     * True from construction; only setPagingEnabled changes it.
     */
    private boolean pagingEnabled;

    public PhotoViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            if (this.pagingEnabled) {
                return super.onInterceptTouchEvent(motionEvent);
            }
            return false;
        } catch (IllegalArgumentException illegalArgumentException) {
            return false;
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            if (this.pagingEnabled) {
                return super.onTouchEvent(motionEvent);
            }
            return false;
        } catch (IllegalArgumentException illegalArgumentException) {
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
