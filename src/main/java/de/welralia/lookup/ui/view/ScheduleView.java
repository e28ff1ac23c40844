/*
 * A vertical LinearLayout filled from a BaseAdapter with no scrolling: rebuildChildren creates a
 * child for every item at once, and it runs when an adapter is set and whenever the adapter
 * reports a change. The child already at each position is offered back to the adapter for reuse
 * and is replaced if the adapter returns a different view, and children beyond the item count are
 * removed. Click and long-click listeners are wrapped for each item with its position and adapter
 * id.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ScheduleView extends LinearLayout {

    BaseAdapter adapter = null;
    DataSetObserver adapterObserver = null;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    OnItemClickListener itemClickListener;

    /**
     * Inserts the new view before the old one and then removes the old one, so the new view ends
     * up at idx; the same view is left alone, and an index past the end appends.
     */
    private void setChildAt(int idx, View view) {
        if (idx < getChildCount()) {
            View oldView = getChildAt(idx);
            if (oldView != view) {
                addView(view, idx);
                removeView(oldView);
            }
        } else {
            addView(view);
        }
    }

    public void rebuildChildren() {
        // With no adapter the count is 0, so the loop is skipped and every child is removed below.
        int itemCount = (adapter == null ? 0 : adapter.getCount());
        int i = 0;
        for (; i < itemCount; i++) {
            View oldChild = (i < getChildCount() ? getChildAt(i) : null);
            final View view = adapter.getView(i, oldChild, this);
            final int position = i;

            // Listeners are attached only if set before this rebuild. A reused child keeps a
            // callback from an earlier pass, which does nothing once the listener is cleared.
            if (itemClickListener != null)
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long id = adapter.getItemId(position);
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(position, id);
                    }
                });

            if (itemLongClickListener != null)
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        long id = adapter.getItemId(position);
                        if (itemLongClickListener != null)
                            itemLongClickListener.onItemLongClick(null, v, position, id);
                        // A long click is always reported as handled, so it is not also treated as
                        // a click.
                        return true;
                    }
                });

            if (i < getChildCount()) {
                setChildAt(i, view);
            } else
                addView(view);
        }
        // Remove children left over from a larger previous item count
        while (i < getChildCount()) {
            removeViewAt(i);
        }
        requestLayout();
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the old adapter first so that its changes no longer rebuild this view.
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
            adapterObserver = null;
        }
        this.adapter = adapter;
        rebuildChildren();
        if (this.adapter != null) {
            adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuildChildren();
                }

                @Override
                public void onInvalidated() {
                    // An invalidated adapter is dropped: setAdapter(null) unregisters the observer
                    // and removes all children.
                    setAdapter(null);
                }
            };
            this.adapter.registerDataSetObserver(adapterObserver);
        }
    }

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation( LinearLayout.VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Takes the platform listener type, which is called with a null parent view.
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        itemLongClickListener = l;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, long id);
    }
}
