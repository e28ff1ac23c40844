package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Forwards onSizeChanged to one listener as new width, new height, old width, old height.
 */
public class RelativeLayout extends android.widget.RelativeLayout {
    private OnSizeChangedListener sizeChangedListener;

    public RelativeLayout(Context context) {
        super(context);
    }

    public RelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onSizeChanged(int n, int n2, int n3, int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onSized(n, n2, n3, n4);
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.sizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {
        void onSized(int n, int n2, int n3, int n4);
    }
}
