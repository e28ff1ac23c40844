/*
 * Holds one graphic annotation on a page and lets the user select, move and resize it by touch.
 * onTouchEvent sends touches to the subclass while drawing, or to handleSelectionTouch while
 * SELECTED. That method turns view-pixel touches into calls to moveBy and scaleTo through the
 * CoordsConverter, keeping the result inside the page. drawSelection paints a dashed border and
 * eight handles around getAnnotationBounds. A converter must be set with setCoordsConverter before
 * any move or scale, because both paths read it. After each selection change the
 * SelectionListener, if set, is called.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import de.welralia.lookup.R;

import unnamed.GraphicAnnotation;
import unnamed.CanvasPoint;

/**
 * Subclasses supply the bounds, the content drawing and the move and scale math. This class owns
 * the selection state, the handle geometry and the gesture bookkeeping.
 */
public abstract class GaLayerView<T extends GraphicAnnotation> extends FrameLayout {

    /**
     * The active flag is true for SELECTED and MULTISELECT and false for DESELECTED and EDIT_MODE;
     * this class never reads it.
     */
    public enum SelectionType {
        DESELECTED(false), 
        SELECTED(true), 
        MULTISELECT(true), 
        EDIT_MODE(false);

        public final boolean active;

        SelectionType(boolean active) {
            this.active = active;
        }

        public int getIndex() {
            return ordinal();
        }

        /**
         * Null maps to -1, which fromIndex treats as out of range, so the two round-trip:
         * indexOf(MULTISELECT) is 2 and fromIndex(2, d) gives MULTISELECT, while fromIndex(-1,
         * DESELECTED) gives DESELECTED.
         */
        public static int indexOf(SelectionType type) {
            return type == null ? -1 : type.getIndex();
        }

        public static SelectionType fromIndex(int index, SelectionType fallback) {
            return (index < 0 || index >= values().length) ? fallback : values()[index];
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public enum TouchResult {
        NONE, 
        INTERCEPTED, 
        SELECTED
    }

    /**
     * Maps between view pixels and page units: moving uses the view-to-page methods, while scaling
     * uses the page-to-view methods and the page size.
     */
    public interface CoordsConverter {
        float pageYToView(float pageY);

        float viewXToPage(float viewX);

        float pageXToView(float pageX);

        float viewYToPage(float viewY);

        float getPageScale();

        float getPageWidth();

        float getPageHeight();

        boolean isOnPage(float viewX, float viewY);

        RectF viewRectToPage(RectF viewRect);

        CanvasPoint convertPoint(CanvasPoint point);
    }

    /**
     * NONE means no handle is under the gesture; computeHandleRect returns null for it, so loops
     * over values() skip it.
     */
    public enum ScalingHandleType {
        NONE, 
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    public abstract boolean intersectsRect(RectF viewRect);

    public abstract T createAnnotation();

    public abstract boolean onSelectedTouch(MotionEvent e);

    protected abstract boolean onDrawingTouch(MotionEvent e);

    protected abstract void drawContent(Canvas canvas);

    public abstract TouchResult hitTest(float x, float y);

    /**
     * Deltas arrive in page units, already clamped so the bounds stay on the page.
     */
    public abstract void moveBy(float dx, float dy);

    /**
     * (x, y) are view coordinates clamped to the page, and startPoint is the previous sample, not
     * the gesture start, because scaleStart is reset after each call.
     */
    public abstract void scaleTo(ScalingHandleType type, CanvasPoint startPoint, float x, float y);

    /**
     * visible is read only by drawSelection, so hiding removes the border and handles but not the
     * content.
     */
    private GaLayerView.SelectionType selectionType = GaLayerView.SelectionType.DESELECTED;
    private boolean visible = true;

    /**
     * Anchors of the current drag in view pixels, replaced by the latest point after each applied
     * step, so every step is relative.
     */
    private CanvasPoint moveStart;
    private CanvasPoint scaleStart;
    /**
     * Stay false until the finger travels 4 pixels from the anchor; before that a MOVE changes
     * nothing.
     */
    private boolean moveStarted = false;
    private boolean scaleStarted = false;

    /**
     * NONE while idle or while moving. It is set on ACTION_DOWN and returned to NONE only when a
     * scale gesture ends.
     */
    private GaLayerView.ScalingHandleType scalingHandleType;
    private boolean drawing = false;
    private CoordsConverter coordsConverter;
    private PdfGaLayersManagerView.AnnotationListener graphicController;

    private T annotation;
    private SelectionListener selectionListener;

    private Paint borderPaint;
    private Paint handlePaint;

    public GaLayerView(Context context) {
        super(context);

        scalingHandleType = GaLayerView.ScalingHandleType.NONE;
        // FrameLayout skips onDraw by default, so without this drawContent would never run.
        setWillNotDraw(false);

        int borderThickness = getResources().getDimensionPixelSize(R.dimen.ga_selection_border_thickness);
        int borderDashes = getResources().getDimensionPixelOffset(R.dimen.ga_selection_border_dashes);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.ga_selection_border_color));
        // Equal on and off lengths give a dash and a gap of the same size, starting at phase 0.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{borderDashes, borderDashes}, 0));

        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.ga_selection_handle_color));
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isDrawing() {
        return drawing;
    }

    protected GaLayerView.ScalingHandleType getScalingHandleType() {
        return scalingHandleType;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public boolean isScaling() {
        return scaleStarted;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Only SELECTED honours show and hide; in any other state visibility and listeners are left
     * alone.
     */
    public void show() {
        if (getSelectionType() == SelectionType.SELECTED) {
            visible = true;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }

    public void hide() {
        if (getSelectionType() == SelectionType.SELECTED) {
            visible = false;
            invalidate();
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        }
    }

    public T getAnnotation() {
        return annotation;
    }

    /**
     * The bounds are in view pixels: they are drawn on the canvas, tested against touch
     * coordinates and converted with viewRectToPage.
     */
    protected abstract RectF getAnnotationBounds();

    // Square handle centered on the given anchor of the bounds; the larger size is used for hit testing.
    private RectF computeHandleRect(RectF bounds, ScalingHandleType type, boolean spacing) {
        if (bounds == null) {
            bounds = getAnnotationBounds();
        }

        // Integer division halves the size, so an odd size shrinks the square by one: with size 21
        // and bounds.left 100, a TOP_LEFT handle spans 90 to 110.
        final int handleSize = getResources()
                .getDimensionPixelSize(spacing ? R.dimen.ga_selection_handle_size_spacing
                                : R.dimen.ga_selection_handle_size);

        switch (type) {
            case TOP_LEFT:
                return new RectF(bounds.left - handleSize / 2, bounds.top - handleSize / 2, bounds.left + handleSize / 2,
                                 bounds.top + handleSize / 2);

            case TOP_CENTER:
                return new RectF((bounds.left + bounds.right) / 2.f - handleSize / 2, bounds.top - handleSize / 2,
                                 (bounds.left + bounds.right) / 2.f + handleSize / 2, bounds.top + handleSize / 2);

            case TOP_RIGHT:
                return new RectF(bounds.right - handleSize / 2, bounds.top - handleSize / 2, bounds.right + handleSize / 2,
                                 bounds.top + handleSize / 2);

            case CENTER_LEFT:
                return new RectF(bounds.left - handleSize / 2, (bounds.top + bounds.bottom) / 2.f - handleSize / 2, bounds.left + handleSize / 2,
                                 (bounds.top + bounds.bottom) / 2.f + handleSize / 2);

            case CENTER_RIGHT:
                return new RectF(bounds.right - handleSize / 2, (bounds.top + bounds.bottom) / 2.f - handleSize / 2, bounds.right + handleSize / 2,
                                 (bounds.top + bounds.bottom) / 2.f + handleSize / 2);

            case BOTTOM_LEFT:
                return new RectF(bounds.left - handleSize / 2, bounds.bottom - handleSize / 2, bounds.left + handleSize / 2,
                                 bounds.bottom + handleSize / 2);

            case BOTTOM_CENTER:
                return new RectF((bounds.left + bounds.right) / 2.f - handleSize / 2, bounds.bottom - handleSize / 2,
                                 (bounds.left + bounds.right) / 2.f + handleSize / 2, bounds.bottom + handleSize / 2);

            case BOTTOM_RIGHT:
                return new RectF(bounds.right - handleSize / 2, bounds.bottom - handleSize / 2, bounds.right + handleSize / 2,
                                 bounds.bottom + handleSize / 2);

            default:
                return null;
        }
    }

    private GaLayerView.ScalingHandleType findHandle(RectF bounds, CanvasPoint point) {
        // Values are scanned in declaration order and the first handle containing the point wins,
        // so where enlarged handles overlap on small bounds the earlier type is chosen.
        for (GaLayerView.ScalingHandleType type : GaLayerView.ScalingHandleType.values()) {
            RectF handle = computeHandleRect(bounds, type, true);
            if (handle != null && handle.contains(point.getX(), point.getY())) {
                return type;
            }
        }
        return ScalingHandleType.NONE;
    }

    public void drawSelection(Canvas canvas) {
        // The border is drawn for SELECTED, MULTISELECT and EDIT_MODE unless hidden.
        if (getSelectionType() == GaLayerView.SelectionType.DESELECTED || !visible) {
            return;
        }

        canvas.drawRect(getAnnotationBounds(), borderPaint);

        // In multiselect only the border shows, since resizing applies to a single annotation.
        if (getSelectionType() != GaLayerView.SelectionType.MULTISELECT) {
            for (GaLayerView.ScalingHandleType type : GaLayerView.ScalingHandleType.values()) {
                RectF handle = computeHandleRect(null, type, false);
                if (handle != null) {
                    canvas.drawRect(handle, handlePaint);
                }
            }
        }
    }

    // Moves the annotation when dragged inside its bounds, scales it when dragged by a handle.
    protected boolean handleSelectionTouch(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        RectF bounds = getAnnotationBounds();

        // A new gesture picks its handle here. A touch on neither a handle nor the bounds is not
        // consumed, so it can reach views below.
        if (scalingHandleType == ScalingHandleType.NONE && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scalingHandleType = findHandle(bounds, new CanvasPoint(x, y));
            // Casting to int truncates the touch point, so x 99.7 is tested as 99.
            if (scalingHandleType == GaLayerView.ScalingHandleType.NONE && !bounds.contains((int) x, (int) y)) {
                return false;
            }
        }

        // Snapshot of the handle for this event; the branches below may reset the field.
        GaLayerView.ScalingHandleType type = scalingHandleType;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (type == GaLayerView.ScalingHandleType.NONE) {
                    if (bounds.contains((int) x, (int) y)) {
                        moveStart = new CanvasPoint(x, y);
                        return true;
                    }
                    return false;
                } else {
                    // Repeats the same hit test for the same point, then records the start of the
                    // resize.
                    scalingHandleType = findHandle(bounds, new CanvasPoint(x, y));
                    if (scalingHandleType != null) {
                        scaleStart = new CanvasPoint(x, y);
                        return true;
                    }
                    return false;
                }

            // Cancel clears the move state and consumes the event, or clears the scale state and
            // returns false.
            case MotionEvent.ACTION_CANCEL:
                if (type == GaLayerView.ScalingHandleType.NONE) {
                    moveStart = null;
                    moveStarted = false;
                    return true;
                }
                scalingHandleType = GaLayerView.ScalingHandleType.NONE;
                scaleStart = null;
                scaleStarted = false;
                return false;

            case MotionEvent.ACTION_UP:
                if (type == GaLayerView.ScalingHandleType.NONE) {
                    moveStart = null;
                    moveStarted = false;
                } else {
                    // Returning to NONE makes the next ACTION_DOWN hit-test again. The invalidate
                    // redraws with the handles at their new place.
                    scalingHandleType = GaLayerView.ScalingHandleType.NONE;
                    scaleStart = null;
                    scaleStarted = false;
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (type == GaLayerView.ScalingHandleType.NONE) {
                    // From an anchor at (100, 100), a move to (103, 102) is ignored, while (104,
                    // 100) starts the drag.
                    if (!moveStarted && (Math.abs(x - moveStart.getX()) >= 4 || Math.abs(y - moveStart.getY()) >= 4)) {
                        moveStarted = true;
                    }
                    if (moveStarted) {
                        // Both points are converted before subtracting, so the delta is in page
                        // units whatever the zoom.
                        float dx = getCoordsConverter().viewXToPage(x) - getCoordsConverter().viewXToPage(moveStart.getX());
                        float dy = getCoordsConverter().viewYToPage(y) - getCoordsConverter().viewYToPage(moveStart.getY());

                        // Keep the moved annotation inside the page.
                        RectF pb = getCoordsConverter().viewRectToPage(bounds);
                        // With pb.left 10 a delta of -25 becomes -10, leaving the left edge at 0;
                        // with pb.right 580 on a 600-wide page a delta of 50 becomes 20.
                        dx = dx < 0 ? Math.max(dx, -pb.left) : Math.min(dx, -pb.right + coordsConverter.getPageWidth());
                        dy = dy < 0 ? Math.max(dy, -pb.top) : Math.min(dy, -pb.bottom + coordsConverter.getPageHeight());

                        moveBy(dx, dy);
                        // Resetting the anchor makes the next delta cover only the movement since
                        // this event.
                        moveStart.set(x, y);

                        invalidate();
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                        return true;
                    }
                } else {
                    if (!scaleStarted && (Math.abs(x - scaleStart.getX()) >= 4 || Math.abs(y - scaleStart.getY()) >= 4)) {
                        scaleStarted = true;
                    }
                    if (scaleStarted) {
                        // Page edges in view pixels, used to clamp the finger, not the bounds.
                        float minX = getCoordsConverter().pageXToView(0);
                        float maxX = getCoordsConverter().pageXToView(getCoordsConverter().getPageWidth());
                        float minY = getCoordsConverter().pageYToView(0);
                        float maxY = getCoordsConverter().pageYToView(getCoordsConverter().getPageHeight());

                        // If minX is 0, a touch at x -5 is treated as 0, so a handle cannot be
                        // dragged past the page edge.
                        x = Math.min(maxX, Math.max(minX, x));
                        y = Math.min(maxY, Math.max(minY, y));

                        scaleTo(scalingHandleType, scaleStart, x, y);
                        scaleStart.set(x, y);

                        invalidate();
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                        return true;
                    }
                }
                // A MOVE below the 4-pixel threshold falls through and is reported as not handled.
                break;
        }

        return false;
    }

    public void setSelectionDrawHandler(SelectionListener handler) {
        selectionListener = handler;
    }

    protected CoordsConverter getCoordsConverter() {
        return coordsConverter;
    }

    protected PdfGaLayersManagerView.AnnotationListener getGraphicController() {
        return graphicController;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getAnnotation() != null) {
            drawContent(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Drawing mode takes precedence over selection, whatever the selection type.
        if (isDrawing()) {
            return onDrawingTouch(e);
        }

        // Only SELECTED reacts to touches; MULTISELECT, EDIT_MODE and DESELECTED return false.
        if (getSelectionType() == GaLayerView.SelectionType.SELECTED) {
            return handleSelectionTouch(e);
        }

        return false;
    }

    /**
     * Empty hooks that subclasses may override; this class never calls them.
     */
    public void onSelect() {
    }

    public void onDeselected() {
    }

    public void setAnnotation(T annotation) {
        this.annotation = annotation;
    }

    public void setCoordsConverter(CoordsConverter coordsConverter) {
        this.coordsConverter = coordsConverter;
    }

    public void setDrawingState(boolean drawing) {
        this.drawing = drawing;
    }

    public void setGaController(PdfGaLayersManagerView.AnnotationListener controller) {
        graphicController = controller;
    }

    /**
     * The view redraws and the listener is notified even when the type is unchanged.
     */
    public void setSelectionType(GaLayerView.SelectionType type) {
        selectionType = type;
        invalidate();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
}
