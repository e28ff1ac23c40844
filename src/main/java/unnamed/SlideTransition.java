/*
 * The start delay grows with a view's distance from the transition's origin, which is the
 * epicenter's centre or else the scene root's on-screen centre. That distance is measured along
 * the slide edge plus the offset across it. It is divided by the scene root's width or height and
 * scales the duration divided by mSpeedFactor. Appearing views get positive delays and
 * disappearing views negative ones.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

/**
 * Computes start delays for views that depend on their distance from the
 * epicenter (or the scene center) measured toward the configured slide edge.
 */

public class SlideTransition extends VisibilityPropagation {

    private int calculateDistance(View view, int startX, int startY, int endX, int endY, int left,
            int top, int right, int bottom) {

        // START and END become LEFT or RIGHT by layout direction, so under RTL, START means the
        // right edge.
        int slideEdge = mSlideEdge;
        if (slideEdge == Gravity.START) {
            boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            slideEdge = isRtl ? Gravity.RIGHT : Gravity.LEFT;
        } else if (slideEdge == Gravity.END) {
            boolean isRtl = ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
            slideEdge = isRtl ? Gravity.LEFT : Gravity.RIGHT;
        }

        int distance = 0;
        // A slide edge outside the four cases leaves distance at 0, which gives a zero delay.
        switch (slideEdge) {
            case Gravity.LEFT:
                distance = right - startX + Math.abs(endY - startY);
                break;
            case Gravity.TOP:
                distance = bottom - startY + Math.abs(endX - startX);
                break;
            case Gravity.RIGHT:
                distance = startX - left + Math.abs(endY - startY);
                break;
            case Gravity.BOTTOM:
                distance = startY - top + Math.abs(endX - startX);
                break;
        }
        return distance;
    }

    private int getSlideRange(ViewGroup sceneRoot) {
        switch (mSlideEdge) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.START:
            case Gravity.END:
                return sceneRoot.getWidth();
            default:
                return sceneRoot.getHeight();
        }
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
            TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }

        int direction = 1;
        TransitionValues values = endValues;
        // Views visible at the start, or with no end values, count as disappearing. Their start
        // values are used and the delay is negated.
        if (endValues == null || getViewVisibility(startValues) == View.VISIBLE) {
            direction = -1;
            values = startValues;
        }

        int viewX = getViewX(values);
        int viewY = getViewY(values);
        int startX = 0;
        int startY = 0;

        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        // Adding the translation keeps the rectangle aligned with a scene root that is itself
        // being moved.
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();

        Rect epicenter = transition.getEpicenter();

        if (epicenter != null) {
            startX = epicenter.centerX();
            startY = epicenter.centerY();
        } else {
            startX = (left + right) / 2;
            startY = (top + bottom) / 2;
        }

        // Example with the bottom edge, a root at (0,0) sized 600×1000, no epicenter and a view at
        // (300,800). The origin is (300,500) and the distance is 800 - 0 + 0 = 800, so the
        // fraction is 0.8. With duration 300, the delay is 300 / 3 × 0.8 = 80.
        float distanceFraction =
                (float) calculateDistance(sceneRoot, viewX, viewY, startX, startY,
                        left, top, right, bottom) / (float) getSlideRange(sceneRoot);

        long duration = transition.getDuration();
        // A negative duration, which Transition reports when none is set, falls back to 300.
        if (duration < 0) {
            duration = 300;
        }
        return Math.round(duration * direction / mSpeedFactor * distanceFraction);
    }

    public void setSlideEdge(int slideEdge) {
        mSlideEdge = slideEdge;
    }

    private float mSpeedFactor = 3;

    private int mSlideEdge = Gravity.BOTTOM;
}
