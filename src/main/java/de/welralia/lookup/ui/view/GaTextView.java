/*
 * Wraps an EditText inflated from a layout in a frame, aligns its text to the top-left corner and
 * exposes it through a getter.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import de.welralia.lookup.R;

public class GaTextView extends FrameLayout {
    private android.widget.EditText textView;

    public GaTextView(Context context) {
        super(context);
        inflate(context, R.layout.ga_text_view, this);
        this.textView = findViewById(R.id.textView);
        this.textView.setGravity(Gravity.TOP | Gravity.LEFT);
    }

    public android.widget.EditText getTextView() {
        return this.textView;
    }

}
