/*
 * Extends the nested-scrolling parent contract with overloads that pass an extra type argument to
 * the implementer with each nested scroll call.
 */
package unnamed;

import android.view.View;

import androidx.core.view.NestedScrollingParent;

public interface ViewNestedScrollCallback extends NestedScrollingParent {
	void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

	boolean onStartNestedScroll(View child, View target, int axes, int type);

	void onNestedScrollAccepted(View child, View target, int axes, int type);

	void onStopNestedScroll(View target, int type);

	void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);
}
