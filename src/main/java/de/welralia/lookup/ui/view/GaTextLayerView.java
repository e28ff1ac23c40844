/*
 * A drawing layer for one text box annotation on a PDF page. A touch drag creates the box in page
 * coordinates, then an embedded GaEditText placed over the box takes the typed text, and a
 * TextWatcher copies that text into the annotation. Bounds are kept in page units and converted to
 * view pixels through the coords converter for drawing, hit testing and placing the edit text,
 * which is translated and scaled by the page scale. While the box is being drawn or a scaling
 * handle is dragged, the edit text is hidden and its laid-out lines are painted onto the canvas
 * instead. Resizes and font changes are accepted only if the wrapped text still fits the new
 * height, as measured with a DynamicLayout.
 */
package de.welralia.lookup.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import de.welralia.lookup.R;
import unnamed.CanvasPoint;
import unnamed.DrawingSettings;
import unnamed.TextAnnotation;

public class GaTextLayerView extends GaLayerView<TextAnnotation> {
    /**
     * View-pixel position of the last selection-mode ACTION_DOWN, compared on ACTION_UP to tell a
     * tap from a drag; it is null between gestures.
     */
    private CanvasPoint touchDownPoint;
    /**
     * Page-unit position of the first touch while a new box is drawn; each move spans the bounds
     * between it and the finger, and it is cleared on up or cancel.
     */
    private CanvasPoint anchorPoint;
    /**
     * The three paints are reused on every draw, and their colors, widths and sizes are reset from
     * the annotation each time, so they carry no state between frames.
     */
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private TextWatcher textWatcher;
    /**
     * A space between the end of annotated object and the drawn border.
     */
    private final float borderPadding;
    private GaEditText editText;
    private PdfGaLayersManagerView layersManagerView;
    /**
     * When the edit text reports a new height, the box bottom is set to its top plus that height;
     * trySetFontSize also calls this directly.
     */
    private GaEditText.OnSizeChangedListener sizeChangedListener = (GaTextLayerView.this::extendBottom);
    private GaEditText.OnBackPressedListener backPressedListener = new GaEditText.OnBackPressedListener() {
        @Override
        public boolean onBackPressed() {
            // The back press is consumed only in EDIT_MODE, and only if the manager actually
            // leaves text typing mode; otherwise false is returned.
            return getSelectionType() == SelectionType.EDIT_MODE && layersManagerView.exitTextTypeMode();
        }
    };

    public GaTextLayerView(PdfGaLayersManagerView layersManagerView) {
        super(layersManagerView.getContext());
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.textPaint = new Paint();
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the annotation text equal to the edit text on every change; the null
                // checks cover changes made before an annotation is set.
                if (s != null && getAnnotation() != null) {
                    getAnnotation().setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Held in view pixels; every use in page units divides it by the page scale first.
        this.borderPadding = getResources().getDimensionPixelSize(R.dimen.gaTextBorderPadding);
        this.layersManagerView = layersManagerView;
        // The layout is attached to this view, so the edit text can be found only after this call
        // and before the listeners are attached.
        LayoutInflater.from(this.getContext()).inflate(R.layout.ga_text_layer_view, this, true);
        this.editText = this.findViewById(R.id.textEditText);
        this.editText.setOnSizeChangedListener(this.sizeChangedListener);
        this.editText.setOnBackPressedListener(this.backPressedListener);
        this.editText.addTextChangedListener(this.textWatcher);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setAntiAlias(true);
    }

    /**
     * Reports whether the current text, wrapped at width minus 10 page units (5 on each side,
     * matching layoutEditText and drawText), is no taller than maxHeight. A wrap width under 50,
     * or an edit text that has no layout yet, counts as not fitting. For example, width 60 gives a
     * wrap width of 50 and is measured, while width 59 gives 49 and is refused.
     */
    private boolean canFitText(float width, float maxHeight) {
        float maxWidth = width - 10.0F;
        
        if (this.editText != null && this.editText.getLayout() != null
                && !(maxWidth < 50.0F) && (new DynamicLayout(this.editText.getText().toString(), this.editText.getLayout().getPaint(), (int)Math.floor(maxWidth), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false)).getHeight() <= maxHeight) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Sets the box height to extraDistance rather than adding to it: with top 100 and a value of
     * 40, the bottom becomes 140.
     */
    private void extendBottom(int extraDistance) {
        if (this.getAnnotation() != null) {
            TextAnnotation.Bounds annotationBounds = this.getAnnotation().getBounds();
            annotationBounds.setBottom(annotationBounds.getTop() + extraDistance);
            this.invalidate();
        }
    }

    /**
     * Enforces a minimum size of 50 by 50 by growing the right and bottom edges. It then shifts
     * the box left or up, keeping its size, if the right or bottom edge plus border and padding
     * would pass the page edge. Left and top are not clamped here. Example: page width 600, border
     * 2, padding 3 in page units and right at 598 give 598 + 5 > 600, so a box of width 100 moves
     * to right 595 and left 495.
     */
    private void keepInsidePage() {
        TextAnnotation.Bounds annotationBounds = this.getAnnotation().getBounds();
        float borderWidth = this.getAnnotation().getBorderWidth();
        float pageWidth = this.layersManagerView.getPageWidth();
        float pageHeight = this.layersManagerView.getPageHeight();
        // Converts the padding to page units so it can be added to the page-unit bounds and border
        // width.
        float unscaledBorderPadding = this.borderPadding / this.layersManagerView.getPageScale();
        if (annotationBounds.getWidth() < 50.0F) {
            annotationBounds.setRight(annotationBounds.getLeft() + 50.0F);
        }

        if (annotationBounds.getHeight() < 50.0F) {
            annotationBounds.setBottom(annotationBounds.getTop() + 50.0F);
        }

        if (annotationBounds.getRight() + borderWidth + unscaledBorderPadding > pageWidth) {
            float width = annotationBounds.getWidth();
            annotationBounds.setRight(pageWidth - (borderWidth + unscaledBorderPadding));
            annotationBounds.setLeft(annotationBounds.getRight() - width);
        }

        if (annotationBounds.getBottom() + borderWidth + unscaledBorderPadding > pageHeight) {
            float height = annotationBounds.getHeight();
            annotationBounds.setBottom(pageHeight - (borderWidth + unscaledBorderPadding));
            annotationBounds.setTop(annotationBounds.getBottom() - height);
        }

    }

    /**
     * Caps the edit text height at the space left below the box top, floored to a whole number.
     */
    private void updateMaxHeight() {
        float maxHeight = getMaxHeight();
        this.editText.setMaxHeight((int)Math.floor(maxHeight));
    }

    /**
     * The edit text is sized in page units (box width minus 10, box height) and then scaled by the
     * page scale, so its text size can stay in page units. Translation places it at the box's
     * top-left corner plus the 5-unit inset, converted to view pixels.
     */
    private void layoutEditText() {
        CoordsConverter coordsConverter = this.getCoordsConverter();
        TextAnnotation annotation = this.getAnnotation();
        TextAnnotation.Bounds annotationBounds = annotation.getBounds();
        int textWidth = Math.round(annotationBounds.getWidth() - 10.0F);
        int textHeight = Math.round(annotationBounds.getHeight());
        int textX = Math.round(coordsConverter.pageXToView(annotationBounds.getLeft() + 5.0F));
        int textY = Math.round(coordsConverter.pageYToView(annotationBounds.getTop()));
        // The layout params are replaced only when the size differs, because setLayoutParams
        // requests a new layout and this method runs from drawContent on every frame.
        if (this.editText.getWidth() != textWidth || this.editText.getHeight() != textHeight) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.editText.getLayoutParams();
            layoutParams.width = textWidth;
            layoutParams.height = textHeight;
            this.editText.setLayoutParams(layoutParams);
        }

        this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, annotation.getTextSize());
        this.editText.setTextColor(annotation.getTextColor());
        this.updateMaxHeight();
        this.editText.setTranslationX(textX);
        this.editText.setTranslationY(textY);
        this.editText.setScaleX(coordsConverter.getPageScale());
        this.editText.setScaleY(coordsConverter.getPageScale());
        // In type mode the edit text takes focus back on each layout if it has lost it.
        if (this.editText.isTypeModeEnabled() && !this.editText.hasFocus()) {
            this.editText.requestFocus();
        }

    }

    public boolean isTypeModeEnabled() {
        return this.editText.isTypeModeEnabled();
    }

    public void onEditStarted() {
    }

    public void onEditFinished() {
    }

    /**
     * Space from the box top to the page bottom, minus the edit text's bottom padding and
     * borderPadding in page units; 0 while no annotation exists.
     */
    private float getMaxHeight() {
        
        if(getAnnotation() == null)
        {
            return 0;
        }
        
        TextAnnotation.Bounds bounds = getAnnotation().getBounds();
        
        return layersManagerView.getPageHeight() - bounds.getTop()
                - editText.getPaddingBottom() - borderPadding / layersManagerView.getPageScale();
        
    }
    
    /**
     * Measures the current text at rawSize with the edit text's present layout width, and accepts
     * the size only if that height fits within getMaxHeight. On success, taller text grows the box
     * through the size listener; otherwise the view just redraws. When false is returned, nothing
     * is changed. If the edit text has no layout, the measured height is 0, so any size is
     * accepted as long as the max height is not negative.
     */
    public boolean trySetFontSize(int rawSize) {
        if(editText == null)
        {
            return false;
        }
        
        int textHeight = measureTextHeight(rawSize);
        
        if(textHeight <= getMaxHeight())
        {
            if(getAnnotation() != null)
            {
                getAnnotation().setTextSize(rawSize);
            }

            if(textHeight > editText.getHeight())
            {
                sizeChangedListener.onSizeChanged(textHeight);
            }
            else
            {
                invalidate();
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Fills the box, then strokes a border whose width is scaled by the page scale. The stroke
     * rectangle is grown by half the stroke width because strokes are centred on the rectangle's
     * edge, which puts the whole border outside the fill. Example: border 2 at scale 1.5 gives a
     * 3-pixel stroke on a rectangle grown by 1.5 on each side.
     */
    private void drawBackground(Canvas canvas) {
        CoordsConverter coordsConverter = this.getCoordsConverter();
        TextAnnotation annotation = this.getAnnotation();
        TextAnnotation.Bounds bounds = annotation.getBounds();
        int borderWidth = annotation.getBorderWidth();
        this.fillPaint.setColor(annotation.getFillColor());
        canvas.drawRect(coordsConverter.pageXToView(bounds.getLeft()), coordsConverter.pageYToView(bounds.getTop()), coordsConverter.pageXToView(bounds.getRight()), coordsConverter.pageYToView(bounds.getBottom()), this.fillPaint);
        float scaledBorderWidth = borderWidth * coordsConverter.getPageScale();
        this.strokePaint.setColor(annotation.getBorderColor());
        this.strokePaint.setStrokeWidth(scaledBorderWidth);
        float borderX = coordsConverter.pageXToView(bounds.getLeft());
        float borderXr = coordsConverter.pageXToView(bounds.getRight());
        float borderY = coordsConverter.pageYToView(bounds.getTop());
        float borderYb = coordsConverter.pageYToView(bounds.getBottom());
        float halfBorder = scaledBorderWidth / 2.0F;
        canvas.drawRect(borderX - halfBorder, borderY - halfBorder, borderXr + halfBorder, borderYb + halfBorder, this.strokePaint);
    }

    /**
     * Paints each line of the edit text's current layout as plain text, using the edit text's
     * size, typeface and vertical scale so it matches the hidden edit text. Each line's x is 5
     * units in from the box's left edge, and its y is the box top plus that line's scaled
     * baseline.
     */
    private void drawText(Canvas canvas) {
        CoordsConverter coordsConverter = this.getCoordsConverter();
        TextAnnotation annotation = this.getAnnotation();
        TextAnnotation.Bounds bounds = annotation.getBounds();
        this.textPaint.setColor(annotation.getTextColor());
        this.textPaint.setTextSize(this.editText.getTextSize() * this.editText.getScaleY());
        this.textPaint.setTypeface(this.editText.getTypeface());

        for(int i = 0; i < this.editText.getLineCount(); ++i) {
            int lineStart = this.editText.getLayout().getLineStart(i);
            int lineEnd = this.editText.getLayout().getLineEnd(i);
            canvas.drawText(this.editText.getText().toString().substring(lineStart, lineEnd), coordsConverter.pageXToView(5.0F + bounds.getLeft()), coordsConverter.pageYToView(bounds.getTop()) + this.editText.getLayout().getLineBaseline(i) * this.editText.getScaleY(), this.textPaint);
        }

    }

    /**
     * Copies the edit text's paint so the trial size does not change the live text, then lays the
     * text out at the current layout width; the result is 0 while there is no layout.
     */
    private int measureTextHeight(int fontSize)
    {
        if(this.editText == null || this.editText.getLayout() == null)
        {
            return 0;
        }
        else
        {
            TextPaint editTextPaint = new TextPaint(editText.getLayout().getPaint());
            editTextPaint.setTextSize(fontSize);
            DynamicLayout dynamicLayout = new DynamicLayout(editText.getText().toString(),
                    editTextPaint, editText.getLayout().getWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            
            return dynamicLayout.getHeight();
        }        
    }
    
    /**
     * Seeds a new annotation's text size, colors and border from the shared DrawingSettings
     * instance, so it must run after setAnnotation.
     */
    private void copyDefaultStyle() {
        DrawingSettings ds = DrawingSettings.getInstance();
        this.getAnnotation().setTextSize(ds.getTextFontSize());
        this.getAnnotation().setTextColor(ds.getTextFontColor());
        this.getAnnotation().setFillColor(ds.getTextFillColor());
        this.getAnnotation().setBorderColor(ds.getTextFrameColor());
        this.getAnnotation().setBorderWidth(ds.getTextFrameThickness());
    }

    public GaEditText getEditText() {
        return this.editText;
    }

    /**
     * Drag to create a box. Down creates a new annotation, styles it, registers it with the
     * graphic controller and collapses its bounds to the touch point. Move stretches the bounds
     * between the anchor and the finger. Up or cancel turns on typing, commits the layer, fits the
     * box on the page and caps the edit text height.
     */
    @Override
    protected boolean onDrawingTouch(MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.setAnnotation(new TextAnnotation());
                this.copyDefaultStyle();
                this.getGraphicController().addAnnotation(this.getAnnotation());
                float x = this.getCoordsConverter().viewXToPage(event.getX());
                float y = this.getCoordsConverter().viewYToPage(event.getY());
                this.anchorPoint = new CanvasPoint(x, y);
                this.getAnnotation().getBounds().set(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                float xf = this.getCoordsConverter().viewXToPage(event.getX());
                float yf = this.getCoordsConverter().viewYToPage(event.getY());
                // Orders the edges so left stays at or below right whichever way the finger goes;
                // an anchor x of 100 and a finger at 40 give left 40 and right 100.
                if (xf > this.anchorPoint.getX()) {
                    this.getAnnotation().getBounds().setLeft(this.anchorPoint.getX());
                    this.getAnnotation().getBounds().setRight(xf);
                } else {
                    this.getAnnotation().getBounds().setLeft(xf);
                    this.getAnnotation().getBounds().setRight(this.anchorPoint.getX());
                }

                if (yf > this.anchorPoint.getY()) {
                    this.getAnnotation().getBounds().setTop(this.anchorPoint.getY());
                    this.getAnnotation().getBounds().setBottom(yf);
                } else {
                    this.getAnnotation().getBounds().setTop(yf);
                    this.getAnnotation().getBounds().setBottom(this.anchorPoint.getY());
                }

                this.invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.anchorPoint = null;
                this.setTypeMode(true);
                this.layersManagerView.commitDrawingLayer();
                // keepInsidePage runs before updateMaxHeight because the max height is derived
                // from the top edge, which it may move.
                this.keepInsidePage();
                this.updateMaxHeight();
                this.invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onSelectedTouch(MotionEvent event) {
        return false;
    }

    /**
     * A touch outside the box while typing ends type mode, deselects and returns INTERCEPTED. A
     * touch inside the box while typing, or outside it while not typing, deselects and returns
     * NONE. Only a touch inside the box while not typing returns SELECTED.
     */
    @Override
    public GaLayerView.TouchResult hitTest(float x, float y) {
        RectF touchArea = this.getAnnotationBounds();
        if (this.editText.isTypeModeEnabled() && !touchArea.contains(x, y)) {
            this.layersManagerView.exitTextTypeMode();
            this.setTypeMode(false);
            this.setSelectionType(SelectionType.DESELECTED);
            return GaLayerView.TouchResult.INTERCEPTED;
        } else if (this.editText.isTypeModeEnabled() || !touchArea.contains(x, y)) {
            this.setSelectionType(SelectionType.DESELECTED);
            return GaLayerView.TouchResult.NONE;
        } else {
            return GaLayerView.TouchResult.SELECTED;
        }
    }

    /**
     * Returns the box in view pixels, grown by the border width in page units and then by
     * borderPadding in pixels; hit testing and intersection both use this padded area.
     */
    @Override
    protected RectF getAnnotationBounds() {
        CoordsConverter coordsConverter = this.getCoordsConverter();
        TextAnnotation annotation = this.getAnnotation();
        TextAnnotation.Bounds frameBounds = annotation.getBounds();
        float borderWidth = annotation.getBorderWidth();
        float x1 = coordsConverter.pageXToView(frameBounds.getLeft() - borderWidth);
        float y1 = coordsConverter.pageYToView(frameBounds.getTop() - borderWidth);
        float x2 = coordsConverter.pageXToView(frameBounds.getRight() + borderWidth);
        float y2 = coordsConverter.pageYToView(frameBounds.getBottom() + borderWidth);
        return new RectF(x1 - this.borderPadding, y1 - this.borderPadding, x2 + this.borderPadding, y2 + this.borderPadding);
    }

    /**
     * The edit text is filled from the annotation text only when it is empty, so an annotation
     * that already has text shows that text. layoutEditText runs every frame except while the box
     * is being drawn.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        if (this.editText != null && this.getAnnotation() != null) {
            if (this.editText.length() == 0) {
                this.editText.setText(this.getAnnotation().getText());
            }

            this.drawBackground(canvas);
        // While a scaling handle is dragged or the box is being drawn, the text is painted instead
        // of shown in the edit text, so it follows the changing bounds.
        if (this.getScalingHandleType() == ScalingHandleType.NONE && !this.isDrawing()) {
            this.editText.setVisibility(View.VISIBLE);
        } else {
            this.editText.setVisibility(View.INVISIBLE);
            this.drawText(canvas);
        }

        if (!this.isDrawing()) {
            this.layoutEditText();
        }

        }
    }

    /**
     * A touch that ends within 4 pixels of its start on both axes counts as a tap and turns on
     * typing; larger moves count as drags. Every event is still passed to the base handler.
     */
    @Override
    protected boolean handleSelectionTouch(MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownPoint = new CanvasPoint(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if(Math.abs(this.touchDownPoint.getX() - event.getX()) < 4 &&
                    Math.abs(this.touchDownPoint.getY() - event.getY()) < 4) {
                    setTypeMode(true);
                }
                this.touchDownPoint = null;
        }

        return super.handleSelectionTouch(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Child views such as the edit text get touches only in EDIT_MODE; in any other mode this
        // layer intercepts them.
        return this.getSelectionType() != SelectionType.EDIT_MODE;
    }

    @Override
    public boolean intersectsRect(RectF rect) {
        // Converts the padded view-pixel bounds back to page units before testing them against the
        // page-unit rectangle.
        return this.getCoordsConverter().viewRectToPage(this.getAnnotationBounds()).intersect(rect);
    }

    @Override
    public void moveBy(float deltaX, float deltaY) {
        // The deltas are in page units, and the max height is recomputed because the top edge has
        // moved.
        TextAnnotation.Bounds frameBounds = this.getAnnotation().getBounds();
        frameBounds.set(frameBounds.getLeft() + deltaX, frameBounds.getTop() + deltaY, frameBounds.getRight() + deltaX, frameBounds.getBottom() + deltaY);
        this.updateMaxHeight();
    }

    /**
     * Dynamically calculates maximum space for the text taking
     * into account that the text area won't go off the page border.
     */
    @Override
    public void scaleTo(ScalingHandleType handle,
                                 CanvasPoint startPoint, float touchX, float touchY) {
        // The touch is converted to page units, and each candidate edge is offset from it by the
        // border plus padding, then clamped so that edge stays at least that far inside the page.
        // Example: with an offset of 5 and a touch at x = -10, the left threshold is max(-5, 5) =
        // 5.
        TextAnnotation.Bounds bounds = getAnnotation().getBounds();
        float pathStrokeWidth = getAnnotation().getBorderWidth() + borderPadding /
                this.getCoordsConverter().getPageScale();
        float canvasRawX = this.getCoordsConverter().viewXToPage(touchX);
        float canvasRawY = this.getCoordsConverter().viewYToPage(touchY);        
        float pageLeftThreshold = Math.max(canvasRawX + pathStrokeWidth, pathStrokeWidth);
        float pageTopThreshold = Math.max(canvasRawY + pathStrokeWidth, pathStrokeWidth);
        float pageRightThreshold = Math.min(canvasRawX - pathStrokeWidth, this.getCoordsConverter().getPageWidth() - pathStrokeWidth);
        float pageBottomThreshold = Math.min(canvasRawY - pathStrokeWidth, this.getCoordsConverter().getPageHeight() - pathStrokeWidth);

        switch(handle) {
            // Corner handles first try moving both edges, then only the horizontal edge, then only
            // the vertical edge, and keep the first option that lets the text fit. If no option
            // fits, the bounds stay unchanged.
            case TOP_LEFT:
                if(canFitText(bounds.getRight() - pageLeftThreshold, bounds.getBottom() - pageTopThreshold))
                {
                    bounds.setLeft(pageLeftThreshold);
                    bounds.setTop(pageTopThreshold);                    
                }
                else if(canFitText(bounds.getRight() - pageLeftThreshold, bounds.getHeight()))
                {
                    bounds.setLeft(pageLeftThreshold);
                }
                else if(canFitText(bounds.getWidth(), bounds.getBottom() - pageTopThreshold))
                {
                    bounds.setTop(pageTopThreshold);                    
                }
                
                break;
            case TOP_CENTER:
                if(canFitText(bounds.getWidth(), bounds.getBottom() - pageTopThreshold))
                {
                    bounds.setTop(pageTopThreshold);                    
                }
                
                break;
            case TOP_RIGHT:
                if(canFitText(pageRightThreshold - bounds.getLeft(),
                        bounds.getBottom() - pageTopThreshold))
                {
                    bounds.setRight(pageRightThreshold);
                    bounds.setTop(pageTopThreshold);                    
                }
                else if(canFitText(pageRightThreshold - bounds.getLeft(), bounds.getHeight()))
                {
                    bounds.setRight(pageRightThreshold);
                }
                else if(canFitText(bounds.getWidth(), bounds.getBottom() - pageTopThreshold))
                {
                    bounds.setTop(pageTopThreshold);                    
                }
                
                break;
            case CENTER_LEFT:
                if(canFitText(bounds.getRight() - pageLeftThreshold, bounds.getHeight()))
                {
                    bounds.setLeft(pageLeftThreshold);
                }
                
                break;
            case CENTER_RIGHT:
                if(canFitText(pageRightThreshold - bounds.getLeft(), bounds.getHeight()))
                {
                    bounds.setRight(pageRightThreshold);
                }
                
                break;
            case BOTTOM_LEFT:
                if(canFitText(bounds.getRight() - pageLeftThreshold, pageBottomThreshold - bounds.getTop()))
                {
                    bounds.setLeft(pageLeftThreshold);
                    bounds.setBottom(pageBottomThreshold);                    
                }
                else if(canFitText(bounds.getRight() - pageLeftThreshold, bounds.getHeight()))
                {
                    bounds.setLeft(pageLeftThreshold);
                }
                else if(canFitText(bounds.getWidth(), pageBottomThreshold - bounds.getTop()))
                {
                    bounds.setBottom(pageBottomThreshold);                    
                }
                
                break;
            case BOTTOM_CENTER:
                if(canFitText(bounds.getWidth(), pageBottomThreshold - bounds.getTop()))
                {
                    bounds.setBottom(pageBottomThreshold);                    
                }
                
                break;
            case BOTTOM_RIGHT:
                if(canFitText(pageRightThreshold - bounds.getLeft(),
                        pageBottomThreshold - bounds.getTop()))
                {
                    bounds.setRight(pageRightThreshold);
                    bounds.setBottom(pageBottomThreshold);                    
                }
                else if(canFitText(pageRightThreshold - bounds.getLeft(), bounds.getHeight()))
                {
                    bounds.setRight(pageRightThreshold);
                }
                else if(canFitText(bounds.getWidth(), pageBottomThreshold - bounds.getTop()))
                {
                    bounds.setBottom(pageBottomThreshold);  
                }
                
                break;
        }
        
        // The max height follows the top edge, which the top handles may have moved.
        updateMaxHeight();
    }

    @Override
    public void setSelectionType(SelectionType type) {
        super.setSelectionType(type);
        // Entering EDIT_MODE also turns on typing. setTypeMode sets the edit text's mode before
        // calling back here, and this check stops the two methods from calling each other again.
        if(type == SelectionType.EDIT_MODE && !isTypeModeEnabled()) {
            this.setTypeMode(true);
        }

    }

    /**
     * Disabling type mode only updates the edit text and leaves the selection type as it is.
     */
    public void setTypeMode(boolean enabled) {
        this.editText.setTypeMode(enabled);
        if(enabled) {
            this.setSelectionType(SelectionType.EDIT_MODE);
            this.invalidate();
        }
    }

    /**
     * Ends the drawing state and returns the annotation that was already built during the drag.
     */
    @Override
    public TextAnnotation createAnnotation() {
        this.setDrawingState(false);
        return this.getAnnotation();
    }
}
