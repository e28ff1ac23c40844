/*
 * A Spinner that tracks whether its dropdown is open and tells an optional listener. performClick
 * marks it opened before the base class handles the click, and it is marked closed only when its
 * owner calls dismissSpinner.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {

    private boolean opened = false;
    private OnSpinnerEventsListener eventsListener;
        
    public boolean isOpened()
    {
        return opened;
    }
    
    /**
     * Does not close the popup itself; it only clears the flag and notifies the listener.
     */
    public void dismissSpinner()
    {
        opened = false;
        
        if(eventsListener != null)
        {
            eventsListener.onSpinnerClosed();
        }
    }
    
    @Override
    public boolean performClick() {
        opened = true;

        if(eventsListener != null)
        {
            eventsListener.onSpinnerOpened();
        }
        
        return super.performClick();
    }

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener)

    {
        // Replaces any earlier listener; with null, open and close events are only tracked in the
        // flag.
        eventsListener = onSpinnerEventsListener;

    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();
        void onSpinnerClosed();
    
    }
}
