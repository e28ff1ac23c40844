/*
 * An image view that can stack every image over an optional base drawable read from its XML
 * attributes. A set image becomes the top layer of a LayerDrawable over the base, and with no
 * image the base is shown alone.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.PdfViewStyleable;

public class ImageView extends AppCompatImageView {
    /**
     * The last image as it was passed in, before it is layered with the base.
     */
    private Drawable imageDrawable;
    private Drawable baseDrawable;

    public ImageView( Context context) {
        this( context, null);
    }

    public ImageView( Context context,  AttributeSet attributeSet) {
        this( context, attributeSet, 0);
    }

    public ImageView( Context context,  AttributeSet attributeSet, int defStyleAttr) {
        super( context, attributeSet, defStyleAttr);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes( attributeSet, PdfViewStyleable.ImageView, defStyleAttr, 0);
            if (typedArray.hasValue(0)) {
                this.baseDrawable = typedArray.getDrawable(0);
            }
            typedArray.recycle();
            // Reapplies the current image now that the base drawable is known, so the base layer
            // appears straight after construction.
            setImageDrawable( this.imageDrawable);
        }
    }

    @Override
    public void setImageDrawable( Drawable drawable) {
        this.imageDrawable = drawable;
        if (this.baseDrawable != null) {
            if (drawable == null) {
                super.setImageDrawable( this.baseDrawable);
                return;
            }
            // The base comes first in the array, so it is drawn beneath the image.
            drawable = new LayerDrawable( new Drawable[]{this.baseDrawable, drawable});
        }
        super.setImageDrawable( drawable);
    }

    @Override
    public void setImageResource( int resId) {
        // Routed through setImageDrawable so resource images also get the base layer.
        // Id 0 clears the image, leaving the base alone.
        this.imageDrawable = resId == 0 ? null : getResources().getDrawable( resId);
        setImageDrawable( this.imageDrawable);
    }
}
