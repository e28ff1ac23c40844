/*
 * Measures text width with a single TextPaint and caches the last result behind a dirty flag. The
 * cache is not keyed by the text, so a new string gets the old width until something sets dirty.
 * updateFontProvider applies a new TextAppearance to the paint, copies in the view's drawable
 * state, marks the cache dirty and notifies the view. The view is held weakly through
 * TextViewCallback. A failed or asynchronous font retrieval also marks the cache dirty and
 * notifies the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class TextMeasurer {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private TextAppearance fontProvider;

    private float cachedWidth;
    private boolean dirty = true;

    /**
     * The weak reference lets the view be collected while the measurer lives on; every use checks
     * for null.
     */
    private WeakReference<TextViewCallback> callbackRef = new WeakReference<>(null);

    private final TextAppearanceFontCallback callback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            dirty = true;
            TextViewCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onChanged();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // A font resolved synchronously leaves the cached width and the view untouched.
            if (fontResolvedSynchronously) {
                return;
            }
            dirty = true;
            TextViewCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onChanged();
            }
        }
    };

    public TextMeasurer(TextViewCallback callback) {
        setCallback(callback);
    }

    private float measureTextWidth(CharSequence text) {
        // Null text measures as 0, and getTextWidth caches that 0 like any other width.
        if (text == null) {
            return 0f;
        }

        return paint.measureText(text, 0, text.length());
    }

    public TextAppearance getFontProvider() {
        return fontProvider;
    }

    public TextPaint getPaint() {
        return paint;
    }

    /**
     * For example, getTextWidth("ab") followed by getTextWidth("abcd") returns the width of "ab"
     * again, unless setDirty(true) or a font change comes between the calls.
     */
    public float getTextWidth(String text) {
        if (!dirty) {
            return cachedWidth;
        }

        cachedWidth = measureTextWidth(text);
        dirty = false;
        return cachedWidth;
    }

    public void setCallback(TextViewCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public void updateFontProvider(TextAppearance newFontRequest, Context context) {
        // The comparison is by identity, so passing the same instance again does nothing. Passing
        // null clears the provider and leaves the paint as it was, but the view is still notified.
        if (fontProvider != newFontRequest) {
            fontProvider = newFontRequest;
            if (newFontRequest != null) {
                newFontRequest.updateMeasureState(context, paint, callback);
                TextViewCallback viewCallback = callbackRef.get();
                if (viewCallback != null) {
                    int[] drawableState = viewCallback.getState();
                    // The view's drawable state is set between the measure and draw updates, so
                    // the draw-state update runs with the current state.
                    paint.drawableState = drawableState;
                }
                newFontRequest.updateDrawState(context, paint, callback);
                dirty = true;
            }
            final TextViewCallback viewCallback = callbackRef.get();
            if (viewCallback != null) {
                viewCallback.onChanged();
                viewCallback.onStateChange(viewCallback.getState());
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * This requires a non-null provider set earlier through updateFontProvider, and it does not
     * mark the cached width dirty.
     */
    public void reloadFont(Context context) {
        fontProvider.updateDrawState(context, paint, callback);
    }

    public interface TextViewCallback {
        public void onChanged(); // callback for font change
        /**
         * This supplies the drawable state that updateFontProvider copies into the paint and
         * passes back to onStateChange.
         */
        public int[] getState();
        public boolean onStateChange(int[] state);
    }

}
