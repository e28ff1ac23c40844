package de.welralia.lookup.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The edit text of a text box. It takes input only in type mode, reports the height its text
 * needs when that outgrows the view, and offers the back key to a listener before the keyboard
 * closes.
 */
public class GaEditText extends EditText {

    public interface OnSizeChangedListener {
        void onSizeChanged(int height);
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    private OnSizeChangedListener onSizeChangedListener;
    private OnBackPressedListener onBackPressedListener;
    private boolean typeMode;

    public GaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeMode(false);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    public boolean isTypeModeEnabled() {
        return typeMode;
    }

    /**
     * Type mode takes focus and opens the keyboard; leaving it drops both.
     */
    public void setTypeMode(boolean enabled) {
        typeMode = enabled;
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (enabled) {
            requestFocus();
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        } else {
            clearFocus();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // the layout is reflowed once this change is through
        post(this::reportHeight);
    }

    /**
     * Tells the listener the height of the text plus padding, at most the max height, when it is
     * more than the view has.
     */
    private void reportHeight() {
        Layout layout = getLayout();
        if (onSizeChangedListener == null || layout == null) {
            return;
        }
        int needed = Math.min(layout.getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom(), getMaxHeight());
        if (needed > getHeight()) {
            onSizeChangedListener.onSizeChanged(needed);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
