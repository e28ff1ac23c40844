/*
 * Stacks one view per graphic annotation over a PdfView child and routes touches to them according
 * to the current Mode. The modes cover drawing or typing into a single uncommitted layer, erasing,
 * marquee selection and dragging of several annotations, and tap selection. Page and view
 * coordinates are converted through the PdfView, with the page Y axis mirrored against the page
 * height, and each layer receives this view as its converter and selection drawer. Committed
 * layers live in layerViews, while a layer being drawn stays in drawingLayerView until
 * commitDrawingLayer splits or adopts it. Selections, edits, erasing, moves and restores are
 * reported to the AnnotationListener, which must be set before those paths run; layers are built
 * from setGaData by restoreFromState, which also applies a SavedState parked by restoreState and
 * written by saveState.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import de.welralia.lookup.R;
import unnamed.GraphicAnnotation;
import unnamed.CanvasPoint;
import unnamed.DrawingSettings;
import unnamed.GaTools;
import unnamed.HandDrawingAnnotation;
import unnamed.LiveDataTransformations;
import unnamed.ObservableState;
import unnamed.PathAnnotationDeserializer;
import unnamed.PathAnnotationSerializer;
import unnamed.TextAnnotation;
import unnamed.TextAnnotationDeserializer;
import unnamed.TextAnnotationSerializer;

/**
 * Frame layout that lays multiple layer views over the pdf view to be able to perform graphic annotation operations that allow for multiselection
 * Also handles input (drawing, erasing, multiselecting, typing) in specific modes that depend on the users actions
 */
public class PdfGaLayersManagerView extends FrameLayout implements PdfView.PdfViewEventListener, GaLayerView.CoordsConverter, GaLayerView.SelectionListener {
    /**
     * All possible modes for this view
     */
    public enum Mode {
        /**
         * All GA drawing/editing operations are disabled
         */
        DISABLED,
        /**
         * The view is neither in drawing/editing modes, nor in multiselection mode
         */
        NONE,
        /**
         * Drawing mode - a new hand drawing layer accepts input
         */
        DRAW(true),
        /**
         * Text mode - a new text layer accepts input
         */
        TEXT(true),
        /**
         * Allow marquee selection of graphic annotations by dragging a rectangle across the PDF surface
         */
        MULTISELECTION,
        /**
         * Allow erasing of drawings
         */
        ERASER;

        /**
         * True only for DRAW and TEXT, the modes in which selectAnnotation(null) and
         * createLayerView(null) make a new drawing layer.
         */
        public final boolean acceptsInput;

        /**
         * Modes declared without an argument do not accept input.
         */
        Mode() {
            this(false);
        }

        Mode(boolean acceptsInput) {
            this.acceptsInput = acceptsInput;
        }
    }

    /**
     * Current mode, starting at DISABLED; setMode is the only writer in this class and getMode
     * refuses a null value.
     */
    private final ObservableState<Mode> modeState = new ObservableState<>(Mode.DISABLED);
    /**
     * Emits false while the mode is DISABLED and true for every other mode.
     */
    private final LiveData<Boolean> modeEnabled = LiveDataTransformations.map(modeState, PdfGaLayersManagerView::isNotDisabled);
    /**
     * Whether layers are shown; read from DrawingSettings at construction and applied to each
     * layer as it is created.
     */
    private boolean gaVisible;
    /**
     * Committed layers only; the layer still being drawn is kept in drawingLayerView and is
     * skipped by every loop over this list.
     */
    private List<GaLayerView> layerViews;
    private PdfView pdfView;
    private AnnotationListener annotationsListener;
    /**
     * Empty until setGaData is called, so restoreFromState before that builds no layers.
     */
    private List<GraphicAnnotation> gaData = Collections.emptyList();
    /**
     * Set by restoreState and applied once, then cleared, by restoreFromState.
     */
    private SavedState pendingState;

    /**
     * Used by layout inflation; pdfView stays null until onFinishInflate finds it.
     */
    public PdfGaLayersManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerViews = new LinkedList<>();
        gaVisible = DrawingSettings.getInstance().isVisible();
    }

    /**
     * Start test for a drag: true when the raw event point lies inside the annotation bounds of
     * any MULTISELECT layer.
     */
    private boolean isPointInMultiselect(float x, float y) {
        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.MULTISELECT && layerView.getAnnotationBounds().contains(x, y))
                return true;
        }

        return false;
    }

    public LiveData<Boolean> getModeEnabled() {
        return modeEnabled;
    }

    private static Boolean isNotDisabled(Mode mode) {
        return mode != Mode.DISABLED;
    }

    /**
     * Shifts every multiselected layer by the same amount, which handleMultiselectTouch passes in
     * page units, and redraws this view because the selection outlines are painted in
     * dispatchDraw.
     */
    private void moveMultiselection(float dx, float dy) {
        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.MULTISELECT) {
                layerView.moveBy(dx, dy);
                layerView.invalidate();
            }
        }

        invalidate();
    }

    /**
     * Last touch point of a multiselection drag in view coordinates; moved forward on each step so
     * every move applies only the delta since the previous event.
     */
    private CanvasPoint dragPoint;
    /**
     * Becomes true once the finger has moved at least 4 pixels on either axis from the down point,
     * so small jitter on a tap does not move the group.
     */
    private boolean dragging;

    /**
     * Handles touches while a multiselection exists; the return value tells the framework whether
     * the event was consumed.
     */
    private boolean handleMultiselectTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPoint = new CanvasPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100, 100) and a move to (102, 105) gives dy 5, so dragging
                // starts; a move to (102, 103) would not start it.
                if (!dragging && (Math.abs(x - dragPoint.getX()) >= 4 || Math.abs(y - dragPoint.getY()) >= 4))
                    dragging = true;

                if (dragging) {
                    // Deltas are taken in page units, so the group moves the same page distance at
                    // any zoom; viewYToPage already applies the mirrored page Y axis.
                    final float pdfDx = viewXToPage(x) - viewXToPage(dragPoint.getX());
                    final float pdfDy = viewYToPage(y) - viewYToPage(dragPoint.getY());
                    // Union of all multiselected layers' bounds, converted as a view rectangle
                    // into page units, used to keep the group on the page.
                    final RectF annotBounds = viewRectToPage(getSelectedLayersBounds());

                    // Clamps the step so no edge crosses the page. Example with left 30, right 560
                    // and page width 600: a delta of -50 becomes max(-50, -30) = -30, and a delta
                    // of +70 becomes min(70, 600 - 560) = 40.
                    final float moveDx = pdfDx < 0 ? Math.max(pdfDx, -annotBounds.left) : Math.min(pdfDx, -annotBounds.right + getPageWidth());
                    // Same clamp vertically, against the top at 0 and the bottom at the page
                    // height.
                    final float moveDy = pdfDy < 0 ? Math.max(pdfDy, -annotBounds.top) : Math.min(pdfDy, -annotBounds.bottom + getPageHeight());

                    moveMultiselection(moveDx, moveDy);
                    // The anchor advances even when the step was clamped, so pushing past an edge
                    // does not build up a pending offset.
                    dragPoint.set(x, y);

                    return true;
                }
                // Moves below the threshold are not consumed.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture so the next down starts a fresh threshold check.
                dragPoint = null;
                dragging = false;
        }

        return true;
    }

    /**
     * Ends typing in the first text layer found in type mode and returns whether one was found.
     * Empty text hands the annotation to onTextEditStarted; otherwise the layer is deselected and
     * the text is committed through finishTextAnnotation.
     */
    public boolean exitTextTypeMode() {
        GaTextLayerView textLayer = getTextLayerInTypeMode();

        if (textLayer != null) {
            textLayer.setTypeMode(false);

            if (TextUtils.isEmpty(textLayer.getAnnotation().getText()))
                annotationsListener.onTextEditStarted(textLayer.getAnnotation());
            else {
                textLayer.setSelectionType(GaLayerView.SelectionType.DESELECTED);
                finishTextAnnotation(textLayer.getAnnotation());
            }

            return true;
        }

        return false;
    }

    /**
     * Detaches the layer from the view tree and from layerViews; doing both keeps drawing and the
     * list loops in agreement.
     */
    private void removeLayer(GaLayerView<?> layer) {
        removeView(layer);
        layerViews.remove(layer);
    }

    /**
     * Runs at the end of an eraser gesture: an annotation whose isErasable returns true is
     * reported as erased, any other as changed, and the list is emptied for the next gesture.
     */
    private void commitErasedLayers() {
        for (GaLayerView layerView : erasedLayers) {
            if (layerView.getAnnotation().isErasable())
                annotationsListener.onAnnotationErased(layerView.getAnnotation());
            else
                annotationsListener.onAnnotationChanged(layerView.getAnnotation());
        }

        erasedLayers.clear();
    }

    /**
     * Converts a page rectangle to view coordinates. Because the Y axis is mirrored, page top and
     * bottom can swap, so min and max rebuild a rectangle with left <= right and top <= bottom.
     */
    public RectF toCanvasRect(RectF rect) {
        float left = pageXToView(rect.left);
        float right = pageXToView(rect.right);
        float top = pageYToView(rect.top);
        float bottom = pageYToView(rect.bottom);

        return new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    /**
     * Records each layer that is not DESELECTED by its content UUID so restoreFromState can match
     * it to a rebuilt layer; a layer whose UUID is null is stored but never matches.
     */
    private SavedState.LayerState[] getSelectedLayerState() {
        List<SavedState.LayerState> states = new ArrayList<>();

        for (GaLayerView layer : layerViews) {
            if (layer.getSelectionType() != GaLayerView.SelectionType.DESELECTED)
                states.add(new SavedState.LayerState(layer.getAnnotation().getContentUuid(), layer.getSelectionType()));
        }

        return states.toArray(new SavedState.LayerState[states.size()]);
    }

    /**
     * Returns the first committed layer that is SELECTED or EDIT_MODE; the drawing layer and
     * MULTISELECT layers are not considered.
     */
    private GaLayerView getSelectedLayerView() {
        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.SELECTED || layerView.getSelectionType() == GaLayerView.SelectionType.EDIT_MODE)
                return layerView;
        }

        return null;
    }

    /**
     * Returns null when no layer is multiselected, so it is only reached from onTouchEvent after
     * hasMultiselection has returned true.
     */
    private RectF getSelectedLayersBounds() {
        RectF bounds = null;

        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.MULTISELECT) {
                RectF newBounds = layerView.getAnnotationBounds();

                if (bounds == null)
                    bounds = newBounds;
                else
                    bounds.union(newBounds);
            }
        }

        return bounds;
    }

    /**
     * Only committed layers are searched.
     */
    private GaTextLayerView getTextLayerInTypeMode() {
        for (GaLayerView layerView : layerViews) {
            if (layerView instanceof GaTextLayerView) {
                GaTextLayerView textLayer = (GaTextLayerView) layerView;

                if (textLayer.isTypeModeEnabled())
                    return textLayer;
            }
        }

        return null;
    }

    @Override
    public float pageYToView(float pageY) {
        // Mirrors the page Y axis before asking the PdfView for a view position: with a page
        // height of 800, page Y 700 is passed on as 100. viewYToPage applies the inverse.
        return pdfView.toViewY(pdfView.getPageHeight() - pageY);
    }

    /**
     * With an annotation, builds a committed layer of the matching type and adds it to layerViews.
     * With null, builds an empty drawing layer for DRAW or TEXT mode and keeps it only in
     * drawingLayerView; in any other mode nothing is created and null is returned.
     */
    private GaLayerView createLayerView(GraphicAnnotation data) {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        GaLayerView layerView = null;

        if (data != null) {
            switch (data.getType()) {
                case PATH:
                    layerView = new GaHandDrawingLayerView(getContext());
                    layerView.setAnnotation(data);
                    layerView.setCoordsConverter(this);
                    layerView.setSelectionDrawHandler(this);
                    break;
                case TEXT:
                    // Text layers take this view in their constructor rather than a plain Context.
                    layerView = new GaTextLayerView(this);
                    layerView.setCoordsConverter(this);
                    layerView.setSelectionDrawHandler(this);
                    layerView.setAnnotation(data);
                    break;
            }
        } else {
            Mode mode = getMode();

            switch (mode) {
                case DRAW:
                    layerView = new GaHandDrawingLayerView(getContext());
                    layerView.setCoordsConverter(this);
                    layerView.setSelectionDrawHandler(this);
                    // Marks the fresh layer as accepting drawing input.
                    layerView.setDrawingState(true);
                    break;
                case TEXT:
                    layerView = new GaTextLayerView(this);
                    layerView.setCoordsConverter(this);
                    layerView.setSelectionDrawHandler(this);
                    layerView.setDrawingState(true);
                    break;
            }
        }

        if (layerView != null) {
            layerView.setLayoutParams(layoutParams);
            layerView.setGaController(annotationsListener);
            // New layers follow the current visibility so hidden annotations stay hidden.
            layerView.setVisibility(gaVisible ? VISIBLE : GONE);
            addView(layerView);

            if (data != null) {
                layerViews.add(layerView);
                layerView.postInvalidate();
            }
            else
                drawingLayerView = layerView;
        }

        return layerView;
    }

    @Override
    public float viewXToPage(float viewX) {
        // The horizontal page axis is not mirrored, so this delegates straight to the PdfView.
        return pdfView.screenToPageX(viewX);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, including the PdfView and every layer, draw first so selection outlines and
        // the marquee paint over them.
        super.dispatchDraw(canvas);

        for (GaLayerView layerView : layerViews) {
            // Only selection types flagged active get an outline; the drawing layer is not in
            // layerViews and gets none here.
            if (layerView.getSelectionType().active)
                layerView.drawSelection(canvas);
        }

        if (getMode() == Mode.MULTISELECTION)
            drawSelectionRect(canvas);
    }

    @Override
    public float viewYToPage(float viewY) {
        // Inverse of pageYToView: the PdfView's page Y is mirrored against the page height, so 100
        // on a page 800 high becomes 700.
        return pdfView.getPageHeight() - pdfView.screenToPageY(viewY);
    }

    @Override
    public void onZoomStart() {
        // Layers are hidden while zooming and shown again in onZoomEnd; the drawing layer is not
        // in layerViews and is left as it is.
        for (GaLayerView layerView : layerViews)
            layerView.hide();
    }

    @Override
    public float pageXToView(float pageX) {
        return pdfView.toViewX(pageX);
    }

    /**
     * Selects the committed layers whose intersectsRect accepts the page rectangle. None returns
     * false, one becomes SELECTED and is reported, and two or more become MULTISELECT without a
     * listener call.
     */
    private boolean selectLayersInRect(RectF rect) {
        List<GaLayerView> hitList = new ArrayList<>();

        for (GaLayerView layerView : layerViews) {
            if (layerView.intersectsRect(rect))
                hitList.add(layerView);
        }

        if (hitList.isEmpty())
            return false;

        if (hitList.size() == 1) {
            GaLayerView layerView = hitList.get(0);

            layerView.setSelectionType(GaLayerView.SelectionType.SELECTED);
            layerView.invalidate();
            annotationsListener.onAnnotationSelected(layerView.getAnnotation());
        } else {
            for (GaLayerView layerView : hitList) {
                layerView.setSelectionType(GaLayerView.SelectionType.MULTISELECT);
                layerView.invalidate();
            }

            invalidate();
        }

        return true;
    }

    /**
     * Largest number of segments one committed path layer receives from splitPathAnnotation, not
     * counting a leading MOVE_TO.
     */
    private static final int PATH_MAX_SEGMENTS = 1300;

    /**
     * Cuts a path into pieces of at most PATH_MAX_SEGMENTS segments plus a leading MOVE_TO, taking
     * segments from the front and leaving the remainder in path itself as the last piece. Example:
     * 3000 segments give pieces of 1300, 1300 and 400, each starting with a MOVE_TO. A path of
     * 1300 or fewer segments is returned alone with refreshed bounds.
     */
    private List<HandDrawingAnnotation> splitPathAnnotation(HandDrawingAnnotation path) {
        // Checked before the loop, because afterwards path holds only the remainder.
        final boolean dividable = path.getSegments().size() > PATH_MAX_SEGMENTS;
        List<HandDrawingAnnotation> result = new ArrayList<>(PATH_MAX_SEGMENTS + 1);

        while (path.getSegments().size() > PATH_MAX_SEGMENTS) {
            HandDrawingAnnotation dividedPath = new HandDrawingAnnotation(path);

            // A piece whose first segment is not a MOVE_TO gets one at that segment's first point,
            // so drawing the piece starts there.
            if (path.getSegments().get(0).getType() != HandDrawingAnnotation.Segment.SegmentType.MOVE_TO)
                dividedPath.getSegments().add(new HandDrawingAnnotation.Segment(HandDrawingAnnotation.Segment.SegmentType.MOVE_TO, path.getSegments().get(0).getPoints().get(0)));

            dividedPath.getSegments().addAll(path.getSegments().subList(0, PATH_MAX_SEGMENTS));
            // Removes the taken segments from the source; after the loop the remainder holds
            // between 1 and PATH_MAX_SEGMENTS segments, so get(0) below always finds one.
            path.getSegments().subList(0, PATH_MAX_SEGMENTS).clear();
            dividedPath.updateBounds();
            result.add(dividedPath);
        }

        // Only a split path gets this; the remainder gains a MOVE_TO even if it already starts
        // with one.
        if (dividable)
            path.getSegments().add(0, new HandDrawingAnnotation.Segment(HandDrawingAnnotation.Segment.SegmentType.MOVE_TO, path.getSegments().get(0).getPoints().get(0)));

        // Bounds are recomputed because segments were removed from the remainder.
        path.updateBounds();
        result.add(path);

        return result;
    }

    /**
     * Every MULTISELECT layer goes back to DESELECTED and is reported through onAnnotationChanged.
     */
    private void clearMultiselection() {
        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.MULTISELECT) {
                layerView.setSelectionType(GaLayerView.SelectionType.DESELECTED);
                layerView.invalidate();
                annotationsListener.onAnnotationChanged(layerView.getAnnotation());
            }
        }

        invalidate();
    }

    /**
     * Layers hit during the current eraser gesture, each added once; emptied by
     * commitErasedLayers.
     */
    public List<GaLayerView> erasedLayers = new LinkedList<>();

    /**
     * Marquee rectangle in page coordinates, normalized so left <= right and top <= bottom; all
     * zero outside a gesture.
     */
    private RectF selectionRect = new RectF();
    /**
     * Page point where the marquee began; set to null when the gesture ends.
     */
    private CanvasPoint selectionStart = new CanvasPoint();
    /**
     * Created on first use in drawSelectionRect and reused after that.
     */
    private Paint selectionPaint = null;

    /**
     * Draws the marquee as a dashed outline whose dash and gap share one length from resources,
     * converting it from page to view coordinates on each frame so it follows pan and zoom.
     */
    private void drawSelectionRect(Canvas canvas) {
        if (selectionPaint == null) {
            final int borderWidth = getResources().getDimensionPixelSize(R.dimen.selection_marker_border_width);
            final int dashLength = getResources().getDimensionPixelOffset(R.dimen.selection_marker_dash_length);

            selectionPaint = new Paint();
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setStrokeWidth(borderWidth);
            selectionPaint.setColor(ContextCompat.getColor(getContext(), R.color.ga_selection_marker_background));
            selectionPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0f));
        }

        canvas.drawRect(toCanvasRect(selectionRect), selectionPaint);
    }

    public float getCanvasLeft() {
        return pdfView.getCanvasLeft();
    }

    public float getCanvasTop() {
        return pdfView.getCanvasTop();
    }

    /**
     * Throws NullPointerException if the mode state holds null.
     */
    public Mode getMode() {
        final Mode m = modeState.getValue();
        Objects.requireNonNull(m);

        return m;
    }

    @Override
    public float getPageHeight() {
        return pdfView.getPageHeight();
    }

    @Override
    public float getPageScale() {
        return pdfView.getPageScale();
    }

    @Override
    public float getPageWidth() {
        return pdfView.getPageWidth();
    }

    /**
     * Returns the first direct child that is a PdfView, or null if there is none.
     */
    private PdfView findPdfView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof PdfView)
                return (PdfView) child;
        }

        return null;
    }

    /**
     * Calls onSelect on the drawing layer, if any, and on the single selected layer; multiselected
     * layers are left alone.
     */
    public void finishEditing() {
        if (drawingLayerView != null) {
            drawingLayerView.onSelect();
            drawingLayerView.invalidate();
        }

        GaLayerView selectedLayer = getSelectedLayerView();

        if (selectedLayer != null) {
            selectedLayer.onSelect();
            selectedLayer.invalidate();
            invalidate();
        }
    }

    /**
     * Collects the annotations of every MULTISELECT layer in layer order; empty when nothing is
     * multiselected.
     */
    public List<GraphicAnnotation> getSelectedAnnotationsGroup() {
        List<GraphicAnnotation> result = new ArrayList<>();

        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.MULTISELECT)
                result.add(layerView.getAnnotation());
        }

        return result;
    }

    public GraphicAnnotation getSelectedGa() {
        GaLayerView layer = getSelectedLayerView();

        return layer != null ? layer.getAnnotation() : null;
    }

    @Override
    public boolean onSingleTapIntercepted(float viewX, float viewY) {
        // With annotations hidden, taps are never taken.
        if (!gaVisible)
            return false;

        // A tap always ends a multiselection first and tells the listener that the mode changed.
        if (hasMultiselection()) {
            clearMultiselection();
            annotationsListener.onModeChanged();
        }

        GaLayerView selectedLayer = getSelectedLayerView();
        GaLayerView interceptLayer = null;
        boolean intercepted = false;

        // Every layer is hit-tested, so when several report SELECTED the last one in layerViews
        // wins; INTERCEPTED only marks the tap as consumed.
        for (GaLayerView layerView : layerViews) {
            GaLayerView.TouchResult result = layerView.hitTest(viewX, viewY);

            intercepted |= result == GaLayerView.TouchResult.INTERCEPTED || result == GaLayerView.TouchResult.SELECTED;

            if (result == GaLayerView.TouchResult.SELECTED) {
                interceptLayer = layerView;
                layerView.postInvalidate();
            }
        }

        // Outcomes in order: a hit layer is selected, replacing any earlier selection; otherwise
        // an earlier selection is dropped; otherwise a consumed tap without a selection reports
        // onAnnotationSelected(null).
        if (interceptLayer != null)
            selectLayer(interceptLayer);
        else if (selectedLayer != null) {
            selectedLayer.setSelectionType(GaLayerView.SelectionType.DESELECTED);
            selectedLayer.postInvalidate();

            // A text annotation with empty text is deselected silently; any other annotation, or
            // text with content, is reported with deselectAll false.
            if (selectedLayer.getAnnotation().getType() != GraphicAnnotation.AnnotationType.TEXT || !TextUtils.isEmpty(((TextAnnotation) selectedLayer.getAnnotation()).getText()))
                annotationsListener.onAnnotationDeselected(selectedLayer.getAnnotation(), false);
        } else if (intercepted)
            annotationsListener.onAnnotationSelected(null);

        // The tap counts as handled when a layer took it or when it cleared a selection.
        return intercepted || selectedLayer != null;
    }

    @Override
    public void onZoomEnd() {
        for (GaLayerView layerView : layerViews)
            layerView.show();
    }

    @Override
    public void onDoubleTap() {
        // Every layer, selected or not, gets onDeselected.
        for (GaLayerView layerView : layerViews)
            layerView.onDeselected();
    }

    @Override
    public void onInvalidated() {
        // Redraws every layer and this view, whose dispatchDraw paints the selection outlines.
        for (GaLayerView layerView : layerViews)
            layerView.postInvalidate();

        postInvalidate();
    }

    @Override
    public boolean isOnPage(float x, float y) {
        // True when the view point maps inside the page with its edges included: on a page 600
        // wide, page X 0 and 600 pass and 600.5 fails.
        float pageX = viewXToPage(x);
        float pageY = viewYToPage(y);

        return pdfView != null && pageX >= 0 && pageX <= getPageWidth() && pageY >= 0 && pageY <= getPageHeight();
    }

    public boolean hasMultiselection() {
        for (GaLayerView layerView : layerViews) {
            if (layerView.getSelectionType() == GaLayerView.SelectionType.MULTISELECT)
                return true;
        }

        return false;
    }

    /**
     * Leaves every editing state in order: typing ends, a drawing in progress is committed, the
     * multiselection and any single selection are dropped with the latter reported as deselectAll
     * true, and finally the mode becomes DISABLED.
     */
    public void clearSelection() {
        exitTextTypeMode();
        commitDrawingLayer();

        if (hasMultiselection())
            clearMultiselection();

        GaLayerView selectedLayer = getSelectedLayerView();

        if (selectedLayer != null) {
            selectedLayer.setSelectionType(GaLayerView.SelectionType.DESELECTED);
            selectedLayer.invalidate();
            annotationsListener.onAnnotationDeselected(selectedLayer.getAnnotation(), true);
        }

        setMode(Mode.DISABLED);
    }

    @Override
    public void onSelectionChanged() {
        // Repaints the outlines drawn in dispatchDraw when a layer's selection changes.
        invalidate();
    }

    /**
     * Removes and returns the selected layer's annotation. If it was a text annotation whose text
     * is null, a new empty drawing layer is made, which createLayerView only does in DRAW or TEXT
     * mode. With no selected layer, a drawing in progress is emptied instead and null is returned.
     */
    public GraphicAnnotation removeSelectedAnnotation() {
        GaLayerView selectedLayer = getSelectedLayerView();

        if (selectedLayer != null) {
            removeLayer(selectedLayer);

            GraphicAnnotation annotation = selectedLayer.getAnnotation();

            if (annotation.getType() == GraphicAnnotation.AnnotationType.TEXT && ((TextAnnotation) annotation).getText() == null)
                createLayerView(null);

            return annotation;
        } else if (drawingLayerView != null) {
            drawingLayerView.setAnnotation(null);
            drawingLayerView.invalidate();
        }

        return null;
    }

    public void selectAnnotation(GraphicAnnotation annotation) {
        // Typing ends and the drawing in progress is committed first so their results are in
        // layerViews before the search below.
        exitTextTypeMode();

        if (drawingLayerView != null)
            commitDrawingLayer();

        // Inside MULTISELECTION mode the group is kept.
        if (getMode() != Mode.MULTISELECTION && hasMultiselection())
            clearMultiselection();

        GaLayerView selectedLayer = getSelectedLayerView();

        // Layers are matched by identity, so reselecting the same object does not deselect it.
        if (selectedLayer != null && selectedLayer.getAnnotation() != annotation) {
            selectedLayer.setSelectionType(GaLayerView.SelectionType.DESELECTED);
            selectedLayer.invalidate();
            annotationsListener.onAnnotationDeselected(selectedLayer.getAnnotation(), false);
        }

        // Leaving DISABLED: null picks TEXT or DRAW from the tool in DrawingSettings, while an
        // annotation picks NONE. Other modes are kept.
        if (getMode() == Mode.DISABLED)
            setMode(annotation == null ? DrawingSettings.getInstance().getDrawingType() == GaTools.GaTool.TEXT ? Mode.TEXT : Mode.DRAW : Mode.NONE);

        GaLayerView layerView = findLayerView(annotation);

        // No layer yet: null creates a drawing layer only in a mode that accepts input, and an
        // annotation gets a new committed layer, which is added without being marked SELECTED.
        if (layerView == null) {
            if (annotation == null) {
                if (getMode().acceptsInput)
                    createLayerView(null);
            }
            else
                createLayerView(annotation);
        }
        else {
            layerView.setSelectionType(GaLayerView.SelectionType.SELECTED);
            layerView.invalidate();
        }

        invalidate();
    }

    /**
     * A non-null annotation removes its committed layer if one is found by identity; null discards
     * the drawing layer in progress without committing it.
     */
    public void removeAnnotation(GraphicAnnotation annotation) {
        if (annotation != null) {
            GaLayerView layerView = findLayerView(annotation);

            if (layerView != null)
                removeLayer(layerView);
        } else if (drawingLayerView != null) {
            removeView(drawingLayerView);
            drawingLayerView = null;
        }
    }

    /**
     * Only parks the state; nothing changes until restoreFromState runs.
     */
    public void restoreState(Bundle state) {
        pendingState = SavedState.fromBundle(state);
    }

    /**
     * Writes one of two snapshot shapes under a single Bundle key: a single annotation with its
     * selection type, or a list of selected layers keyed by content UUID.
     */
    public void saveState(Bundle state) {
        Mode mode = getMode();

        // A drawing in progress is stored as the annotation itself, with its type taken from the
        // current tool in DrawingSettings; path bounds are refreshed first so they match the
        // segments being stored.
        if (drawingLayerView != null) {
            if (drawingLayerView.getAnnotation() != null && drawingLayerView.getAnnotation().getType() == GraphicAnnotation.AnnotationType.PATH)
                ((HandDrawingAnnotation) drawingLayerView.getAnnotation()).updateBounds();

            SavedState.store(state, mode, DrawingSettings.getInstance().getDrawingType() == GaTools.GaTool.TEXT ? GraphicAnnotation.AnnotationType.TEXT : GraphicAnnotation.AnnotationType.PATH, drawingLayerView.getAnnotation(), drawingLayerView.getSelectionType());
        }
        else {
            GaLayerView selectedView = getSelectedLayerView();
            boolean hasMultiselection = hasMultiselection();

            // Nothing singly selected, or a multiselection present: only selection states are
            // stored.
            if (selectedView == null || hasMultiselection) {
                SavedState.storeLayers(state, mode, getSelectedLayerState());
                return;
            }

            // A text annotation without a content UUID could not be matched by UUID on restore, so
            // the annotation object itself is stored.
            if (selectedView.getAnnotation().getType() == GraphicAnnotation.AnnotationType.TEXT && selectedView.getAnnotation().getContentUuid() == null) {
                SavedState.store(state, mode, selectedView.getAnnotation().getType(), selectedView.getAnnotation(), selectedView.getSelectionType());
                return;
            }

            // Any other single selection is reported as changed before its state is stored.
            annotationsListener.onAnnotationChanged(selectedView.getAnnotation());
            SavedState.storeLayers(state, mode, getSelectedLayerState());
        }
    }

    /**
     * The setting is always written to DrawingSettings, but child visibility changes only when the
     * value differs. Every GaLayerView child is updated, including the drawing layer, which is not
     * in layerViews.
     */
    public void setGaVisibility(boolean visible) {
        DrawingSettings.getInstance().setVisible(visible);

        if (gaVisible != visible) {
            gaVisible = visible;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (child instanceof GaLayerView)
                    child.setVisibility(gaVisible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Makes layerView the single selection, or with null only deselects. The previous selection's
     * deselectAll flag is true only when layerView is null.
     */
    public void selectLayer(GaLayerView layerView) {
        GaLayerView selectedView = getSelectedLayerView();

        if (selectedView != null && selectedView != layerView) {
            selectedView.setSelectionType(GaLayerView.SelectionType.DESELECTED);
            selectedView.postInvalidate();
            annotationsListener.onAnnotationDeselected(selectedView.getAnnotation(), layerView == null);
        }

        if (layerView != null) {
            layerView.setSelectionType(GaLayerView.SelectionType.SELECTED);
            layerView.postInvalidate();
            annotationsListener.onAnnotationSelected(layerView.getAnnotation());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the PdfView child exists; if none is found, pdfView stays null
        // and the coordinate methods, which all go through it, are not usable.
        pdfView = findPdfView();

        if (pdfView != null) {
            // Registers this view as the PdfView's event listener.
            pdfView.setRadaeeEventsListener(this);
            pdfView.setOnTouchListener(new OnTouchListener() {

                // Pointer id of the gesture that started text editing, or -1 when no editing
                // notice is open.
                private int activePointerId = -1;

                // Tells every layer whose annotation type is TEXT that a touch on the PDF started
                // or finished, casting each to GaTextLayerView, and keeps activePointerId in step
                // for each such layer.
                private void notifyTextEditing(MotionEvent event, boolean isEditing){
                    for (GaLayerView layerView : layerViews) {
                        if(layerView.getAnnotation().getType() == GraphicAnnotation.AnnotationType.TEXT){
                            GaTextLayerView textLayerView = (GaTextLayerView) layerView;

                            if(isEditing) {
                                activePointerId = event.getPointerId(0);
                                textLayerView.onEditStarted();
                            }
                            else {
                                activePointerId = -1;
                                textLayerView.onEditFinished();
                            }
                        }
                    }
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // The id is recorded even when there are no text layers.
                            activePointerId = event.getPointerId(0);
                            notifyTextEditing(event, true);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // a second pointer finishes text editing as well
                            notifyTextEditing(event, false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The -1 check keeps a second finish notice from going out after a
                            // second pointer already sent one.
                            if (activePointerId != -1)
                                notifyTextEditing(event, false);
                    }

                    // Returning false leaves the touch to the PdfView's own handling.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Steals touches from the children always in ERASER mode, and in MULTISELECTION when no
        // group exists yet, so a marquee can be drawn, or when a down lands inside the group, so
        // it can be dragged. Otherwise children see the events.
        Mode mode = getMode();

        if (mode == Mode.ERASER)
            return true;

        if (mode == Mode.MULTISELECTION) {
            if (!hasMultiselection())
                return true;

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isPointInMultiselect(event.getX(), event.getY()))
                return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Mode mode = getMode();

        if (mode == Mode.ERASER) {
            // Every editable layer gets the event; one that reports a hit through onSelectedTouch
            // is recorded once, for commit at the end of the gesture.
            for (GaLayerView layerView : layerViews) {
                if (layerView.isEditable() && layerView.onSelectedTouch(event)) {
                    if (!erasedLayers.contains(layerView))
                        erasedLayers.add(layerView);
                }
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                commitErasedLayers();

            return true;
        } else if (mode == Mode.MULTISELECTION) {
            // With a group, touches drag it; without one, they draw the marquee in page
            // coordinates.
            if (hasMultiselection())
                return handleMultiselectTouch(event);
            else {
                float x = viewXToPage(event.getX());
                float y = viewYToPage(event.getY());

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        selectionStart = new CanvasPoint(x, y);
                        selectionRect.set(x, y, x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Normalizes the rectangle so dragging up or left works. Example: start
                        // (200, 300) with the finger at (150, 350) gives left 150, top 300, right
                        // 200, bottom 350.
                        selectionRect.set(Math.min(selectionStart.getX(), x), Math.min(selectionStart.getY(), y),
                                Math.max(selectionStart.getX(), x), Math.max(selectionStart.getY(), y));
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The hit test uses the page-space rectangle.
                        final boolean anyLayersSelected = selectLayersInRect(selectionRect);

                        selectionStart = null;
                        selectionRect.set(0, 0, 0, 0);

                        // A single hit drops back to NONE, while a hit on several layers stays in
                        // MULTISELECTION so the group can be dragged.
                        if (anyLayersSelected && !hasMultiselection())
                            setMode(Mode.NONE);

                        // Called at the end of every marquee, whether or not anything was hit.
                        annotationsListener.onSelectionCleared();

                        invalidate();

                        break;
                }

                return true;
            }
        }

        // In other modes the framework default runs.
        return super.onTouchEvent(event);
    }

    /**
     * Reports the text as changed, then clears the listener's selection with
     * onAnnotationSelected(null).
     */
    public void finishTextAnnotation(TextAnnotation textAnnot) {
        annotationsListener.onAnnotationChanged(textAnnot);
        annotationsListener.onAnnotationSelected(null);
    }

    /**
     * Builds a layer for each annotation in gaData, then restores the mode and selection from any
     * parked SavedState and clears it. Calling it again without removing layers first adds
     * duplicate layers, which is why reloadLayers removes them.
     */
    public void restoreFromState() {
        Mode stateMode;

        for (GraphicAnnotation ga : gaData)
            createLayerView(ga);

        if (pendingState != null) {
            stateMode = pendingState.mode;
            setMode(stateMode);

            if (pendingState.selectionType != null) {
                GraphicAnnotation stateAnnotation = pendingState.annotation;

                // A single-annotation snapshot is reported as created and put on the pending layer
                // with its saved selection type.
                annotationsListener.onAnnotationCreated(stateAnnotation);

                // The drawing layer if one exists, else the first committed layer without a
                // content UUID.
                GaLayerView layerView = getPendingLayerView();

                layerView.setAnnotation(stateAnnotation);
                layerView.setSelectionType(pendingState.selectionType);
            } else {
                // Counts saved states, not matched layers: one state means one selected layer to
                // report.
                boolean singleSelection = pendingState.layerStates != null && pendingState.layerStates.length == 1;

                if (pendingState.layerStates != null) {
                    for (GaLayerView layerView : layerViews) {
                        for (SavedState.LayerState layerState : pendingState.layerStates) {
                            if (layerState.annotationId != null && layerState.annotationId.equals(layerView.getAnnotation().getContentUuid())) {
                                layerView.setSelectionType(layerState.selectionType);
                                layerView.invalidate();
                            }
                        }
                    }

                    // A group of states needs this view redrawn so the outlines in dispatchDraw
                    // appear.
                    if (!singleSelection)
                        invalidate();
                }

                annotationsListener.onAnnotationCreated(singleSelection ? getSelectedGa() : null);
            }

            pendingState = null;
        }
    }

    /**
     * Builds the layers again from gaData, as restoreFromState does, in place of the ones there
     * were; a layer of the same annotation keeps its selection. A drawing in progress stays.
     */
    public void reloadLayers() {
        // Copied because removeLayer changes layerViews while the old layers are walked.
        List<GaLayerView> oldLayers = new ArrayList<>(layerViews);

        for (GaLayerView layerView : oldLayers)
            removeLayer(layerView);

        restoreFromState();

        // Matched by identity, so selection carries over only where gaData still holds the same
        // annotation objects.
        for (GaLayerView oldLayer : oldLayers) {
            GaLayerView layerView = findLayerView(oldLayer.getAnnotation());

            if (layerView != null && oldLayer.getSelectionType() != GaLayerView.SelectionType.DESELECTED)
                layerView.setSelectionType(oldLayer.getSelectionType());
        }
    }

    /**
     * Takes the list as given; restoreFromState reads it.
     */
    public void setGaData(List<GraphicAnnotation> gaData) {
        this.gaData = gaData;
    }

    public void setGraphicAnnotationsListener(AnnotationListener listener) {
        annotationsListener = listener;
    }

    /**
     * Any value but DISABLED makes getModeEnabled emit true.
     */
    public void setMode(Mode mode) {
        modeState.setValue(mode);
    }

    /**
     * Uncommitted layer that currently takes drawing or typing; it is not in layerViews until
     * commitDrawingLayer.
     */
    private GaLayerView drawingLayerView;

    /**
     * Compares with ==, so an equal but distinct annotation object is not found.
     */
    public GaLayerView findLayerView(GraphicAnnotation annotation) {
        for (GaLayerView layerView : layerViews) {
            if (layerView.getAnnotation() == annotation)
                return layerView;
        }

        return null;
    }

    /**
     * Layer a saved single annotation belongs to: the drawing layer first, else the first
     * committed layer whose content UUID is null; null if neither exists.
     */
    public GaLayerView getPendingLayerView() {
        if (drawingLayerView != null)
            return drawingLayerView;

        for (GaLayerView layerView : layerViews) {
            if (layerView.getAnnotation().getContentUuid() == null)
                return layerView;
        }

        return null;
    }

    /**
     * Turns the drawing layer into committed layers and returns its annotation, or null when there
     * was no drawing layer or createAnnotation gave nothing.
     */
    public GraphicAnnotation commitDrawingLayer() {
        GraphicAnnotation ga = null;

        if (drawingLayerView != null) {
            ga = drawingLayerView.createAnnotation();

            if (ga != null) {
                switch (ga.getType()) {
                    case PATH:
                        // A long stroke becomes several path layers; each is reported as moved and
                        // then as changed, and the drawing layer is removed afterwards.
                        for (HandDrawingAnnotation subpath : splitPathAnnotation((HandDrawingAnnotation) ga)) {
                            createLayerView(subpath);

                            annotationsListener.onAnnotationMoved(subpath);
                            annotationsListener.onAnnotationChanged(subpath);
                        }

                        removeLayer(drawingLayerView);
                        break;
                    case TEXT:
                        // A text drawing layer is kept and simply joins layerViews as a committed
                        // layer.
                        layerViews.add(drawingLayerView);
                        annotationsListener.onAnnotationMoved(ga);
                        break;
                }
            } else
                removeLayer(drawingLayerView);

            // Cleared in every branch so the next selectAnnotation(null) starts a new drawing.
            drawingLayerView = null;
        }

        return ga;
    }

    @Override
    public RectF viewRectToPage(RectF viewRect) {
        // Inverse of toCanvasRect, normalizing the corners after the Y flip.
        float left = viewXToPage(viewRect.left);
        float right = viewXToPage(viewRect.right);
        float top = viewYToPage(viewRect.top);
        float bottom = viewYToPage(viewRect.bottom);

        return new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    @Override
    public CanvasPoint convertPoint(CanvasPoint screenPoint) {
        // Maps a view point to page coordinates.
        return new CanvasPoint(viewXToPage(screenPoint.getX()), viewYToPage(screenPoint.getY()));
    }

    /**
     * Receives the events this view raises. In onAnnotationDeselected, deselectAll is true when
     * the call comes from clearSelection or from selectLayer(null).
     */
    public interface AnnotationListener {
        void onAnnotationCreated(GraphicAnnotation annotation);

        void onAnnotationChanged(GraphicAnnotation annotation);

        void onAnnotationSelected(GraphicAnnotation annotation);

        void onAnnotationDeselected(GraphicAnnotation annotation, boolean deselectAll);

        void onModeChanged();

        void onAnnotationErased(GraphicAnnotation annotation);

        void onAnnotationMoved(GraphicAnnotation annotation);

        void onSelectionCleared();

        void onTextEditStarted(GraphicAnnotation annotation);

        void addAnnotation(GraphicAnnotation annotation);
    }

    /**
     * Parcelable snapshot of the mode and the layer selection of PdfGaLayersManagerView, stored in a Bundle
     */
    static class SavedState implements Parcelable {
        /**
         * Rebuilds the snapshot by reading the parcel in the same field order writeToParcel wrote
         * it.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Single-annotation snapshots fill annotationType, annotation and selectionType;
         * layer-list snapshots fill layerStates and leave those null.
         */
        private final Mode mode;
        private final GraphicAnnotation.AnnotationType annotationType;
        private final GraphicAnnotation annotation;
        private final LayerState[] layerStates;
        /**
         * A null value after reading marks a layer-list snapshot, which is how restoreFromState
         * chooses its branch.
         */
        private GaLayerView.SelectionType selectionType;

        static SavedState fromBundle(Bundle bundle) {
            // store and storeLayers write under this same key, so the later call replaces the
            // earlier one.
            return bundle.getParcelable("BUNDLE_KEY");
        }

        static void store(Bundle bundle, Mode mode, GraphicAnnotation.AnnotationType annotationType, GraphicAnnotation annotation, GaLayerView.SelectionType selectionType) {
            bundle.putParcelable("BUNDLE_KEY", new SavedState(mode, annotationType, annotation, selectionType));
        }

        /**
         * Helper method to serialize multiple layers (like done in multiselection mode)
         */
        static void storeLayers(Bundle bundle, Mode mode, LayerState[] layerStates) {
            bundle.putParcelable("BUNDLE_KEY", new SavedState(mode, layerStates));
        }

        SavedState(Mode mode, GraphicAnnotation.AnnotationType annotationType, GraphicAnnotation annotation, GaLayerView.SelectionType selectionType) {
            this(mode, annotationType, annotation, selectionType, null);
        }

        private SavedState(Mode mode, GraphicAnnotation.AnnotationType annotationType, GraphicAnnotation annotation, GaLayerView.SelectionType selectionType, LayerState[] layerStates) {
            this.mode = mode;
            this.annotationType = annotationType;
            this.annotation = annotation;
            this.selectionType = selectionType;
            this.layerStates = layerStates;
        }

        /**
         * Helper constructor for multiselection mode, where many layers may have to be serialized
         */
        SavedState(Mode mode, LayerState[] layerStates) {
            this(mode, null, null, null, layerStates);
        }

        SavedState(Parcel in) {
            mode = Mode.valueOf(in.readString());
            annotationType = GraphicAnnotation.AnnotationType.fromValue(in.readInt());

            final String annotJson = in.readString();
            // PATH reads the JSON as HandDrawingAnnotation and any other type as TextAnnotation; a
            // null string gives no annotation.
            annotation = annotJson == null ? null : serializer.fromJson(annotJson, annotationType == GraphicAnnotation.AnnotationType.PATH ? HandDrawingAnnotation.class : TextAnnotation.class);
            // A missing selection maps to null rather than to a default, keeping the layer-list
            // case distinguishable.
            selectionType = GaLayerView.SelectionType.fromIndex(in.readInt(), null);
            layerStates = in.createTypedArray(LayerState.CREATOR);
        }

        /**
         * Shared Gson with a serializer and a deserializer registered for each of the two
         * annotation classes, used for writing and reading the annotation JSON.
         */
        private static Gson serializer = new GsonBuilder()
                .registerTypeAdapter(HandDrawingAnnotation.class, new PathAnnotationSerializer())
                .registerTypeAdapter(HandDrawingAnnotation.class, new PathAnnotationDeserializer())
                .registerTypeAdapter(TextAnnotation.class, new TextAnnotationSerializer())
                .registerTypeAdapter(TextAnnotation.class, new TextAnnotationDeserializer())
                .create();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor: mode name, annotation type value,
            // annotation JSON or null, selection index, layer states.
            dest.writeString(mode.toString());
            dest.writeInt(GraphicAnnotation.AnnotationType.toValue(annotationType));
            dest.writeString(annotation != null ? serializer.toJson(annotation) : null);
            dest.writeInt(GaLayerView.SelectionType.indexOf(selectionType));
            dest.writeTypedArray(layerStates, flags);
        }

        /**
         * One layer's selection, keyed by content UUID so it can be matched to a rebuilt layer.
         */
        static class LayerState implements Parcelable {
            final String annotationId;
            final GaLayerView.SelectionType selectionType;

            LayerState(Parcel in) {
                annotationId = in.readString();
                // Unknown indexes fall back to DESELECTED.
                selectionType = GaLayerView.SelectionType.fromIndex(in.readInt(), GaLayerView.SelectionType.DESELECTED);
            }

            LayerState(String annotationId, GaLayerView.SelectionType selectionType) {
                this.annotationId = annotationId;
                this.selectionType = selectionType;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(annotationId);
                // A null selection is written as DESELECTED.
                dest.writeInt((selectionType == null ? GaLayerView.SelectionType.DESELECTED : selectionType).getIndex());
            }

            public static final Creator<LayerState> CREATOR = new Creator<LayerState>() {
                @Override
                public LayerState createFromParcel(Parcel in) {
                    return new LayerState(in);
                }

                @Override
                public LayerState[] newArray(int size) {
                    return new LayerState[size];
                }
            };
        }
    }
}
