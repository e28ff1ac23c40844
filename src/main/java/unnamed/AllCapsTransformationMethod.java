/*
 * Shows text in upper case using the locale from the context's configuration, without changing the
 * underlying text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformationMethod implements TransformationMethod {
    /**
     * Read once in the constructor, so a later locale change does not affect an existing instance.
     */
    private Locale locale;

    public AllCapsTransformationMethod(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Null passes through as null. Other text becomes a plain String, so any spans are
        // dropped.
        return source != null ? source.toString().toUpperCase(this.locale) : null;
    }

    /**
     * Focus changes need no handling.
     */
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                               int direction, Rect previouslyFocusedRect) {
    }
}
