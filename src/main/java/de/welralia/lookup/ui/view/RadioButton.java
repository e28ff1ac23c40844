/*
 * A radio button that can load its typeface from an asset path given in its styled attributes,
 * with Widget_Radio_Button as the default style.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import de.welralia.lookup.R;
import unnamed.PdfViewStyleable;

public class RadioButton extends android.widget.RadioButton {
    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.radioButtonStyle);
    }

    public RadioButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.applyTypeface(attributeSet, defStyleAttr);
    }

    private void applyTypeface(AttributeSet attributeSet, int style) {
        // Without XML attributes, the typeface is left unchanged.
        if (attributeSet != null) {
            // Attributes are resolved from the XML set, then the default style attribute, then
            // Widget_Radio_Button; index 1 holds the path that is passed to createFromAsset.
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, PdfViewStyleable.RadioButton, style, R.style.Widget_Radio_Button);
            if (typedArray.hasValue(1)) {
                String fontPath = typedArray.getString(1);
                if (fontPath != null) {
                    this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), fontPath));
                }
            }
            typedArray.recycle();
        }
    }
}
