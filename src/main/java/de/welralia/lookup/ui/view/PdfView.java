/*
 * Shows a PDF through a Radaee PDFView engine and draws overlays on top of it: search highlights,
 * a text selection with two drag handles, annotation ranges and link boxes. Words, annotations and
 * page size come from a PdfDataProvider, and results go out to selection and link listeners. The
 * engine reports page placement through OnPDFPageDisplayed, and every conversion between page
 * units (y counted up from the bottom) and view pixels uses that placement. A ViewState holder
 * tracks the touch mode: a long press goes to HOVER, lifting the finger goes to SELECT_TEXT, and
 * tapping an annotation goes to SELECT_ANNOTATION. openDocument must run before the engine draws
 * or handles touches, and closeDocument releases both the engine and the document.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.radaee.pdf.Document;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;
import com.radaee.view.PDFViewDual;
import com.radaee.view.PDFViewVert;
import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.docinfo.Box;
import com.softproduct.mylbw.model.docinfo.LinkInfo;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import de.welralia.lookup.R;
import unnamed.LiveDataUtils;
import unnamed.ViewUtils;
import unnamed.AnnotationItem;
import unnamed.LiveDataTransformations;
import unnamed.AnnotationRenderer;
import unnamed.PdfHost;
import unnamed.ObservableState;
import unnamed.PdfViewStyleable;
import unnamed.AnnotationPlaceUtils;

/**
 * Passed as the engine's listener in openDocument; the OnPDF callbacks below are how taps, zoom,
 * redraw requests and page geometry reach this view.
 */
public class PdfView extends View implements PDFView.PDFViewListener {
    /**
     * Alpha 128 of 255 keeps highlights and selection half transparent so the text stays readable;
     * links use alpha 25, so they are only a faint tint.
     */
    private static final int HIGHLIGHT_COLOR = Color.argb(128, 42, 159, 207);
    private static final int SELECTION_COLOR = Color.argb(128, 0x80, 0xFF, 0x80);
    private static final int LINK_COLOR = Color.argb(25, 0, 127, 255);

    /**
     * One Paint is shared by all overlay layers and recoloured before each one, so each drawing
     * step must set its own colour first.
     */
    private final Paint paint = new Paint();

    private final List<SelectionListener> selectionListeners = new ArrayList<>();

    private final List<LinkListener> linkListeners = new ArrayList<>();

    /**
     * Handle sizes come from resources and are used both to draw the handles and, in handleBounds,
     * to hit-test them.
     */
    private final int handleHeight;
    private final int handleWidth;
    private final Drawable handleStartDrawable;
    private final Drawable handleEndDrawable;
    private final boolean rtlLayout;
    /**
     * Starts in DEFAULT; getState rejects a null value, so the holder must never be updated with
     * null.
     */
    private final ObservableState<ViewState> stateHolder = new ObservableState<>(ViewState.DEFAULT);
    /**
     * True exactly when the state is DEFAULT, for observers that only care whether a selection
     * mode is active.
     */
    private final LiveData<Boolean> defaultStateData = LiveDataTransformations.map(
            stateHolder, PdfView::isDefaultState);
    /**
     * Reports whether horizontal panning makes sense; it is recomputed in updateScrollState after
     * redraws and double-tap zooms.
     */
    private final ObservableState<Boolean> scrollableData = new ObservableState<>(false);
    private boolean zooming = false;
    private HandleSide activeHandle = HandleSide.NONE;
    /**
     * Selection anchors in page units. -Float.MAX_VALUE is the "no handle" sentinel, and
     * isHandleActive treats any negative coordinate as hidden.
     */
    private float selectionStartX = -Float.MAX_VALUE,
            selectionStartY = -Float.MAX_VALUE;
    private float startWordHeight;
    private float selectionEndX = -Float.MAX_VALUE,
            selectionEndY = -Float.MAX_VALUE;
    private float endWordHeight;
    /**
     * Page-unit distance between the finger and the grabbed handle's anchor, set on touch-down so
     * the handle does not jump to the finger.
     */
    private float dragOffsetX = 0.0f;
    private float dragOffsetY = 0.0f;
    /**
     * While true, computeScroll stops advancing the engine's scroll, so the page holds still under
     * a dragged handle.
     */
    private boolean scrollLocked = false;
    /**
     * Set while a handle is dragged so that a long press from the engine during the drag does not
     * start a new selection.
     */
    private boolean dragging = false;
    /**
     * Last touch point in page units; drawSelectionHandles uses it to draw a dragged handle under
     * the finger.
     */
    private float touchPageX, touchPageY;
    private boolean longPressEnabled = true;
    private PDFView pdfView;
    /**
     * Pixel placement of the displayed page. It stays zero until the first OnPDFPageDisplayed, so
     * conversions before that do not match the screen.
     */
    private float canvasTop;
    private float canvasLeft;
    private int pageWidthPx;
    private int pageHeightPx;
    private Document document;
    private PdfViewEventListener eventListener;
    private PdfDataProvider dataProvider;

    /**
     * Kept so that a double tap can cancel the pending single-tap action.
     */
    private Runnable singleTapTask;
    /**
     * May be a subList view of the page's word list after a handle drag, not an independent copy.
     */
    private List<Word> selectedWords = new ArrayList<>();
    @Nullable
    private List<Word> searchHighlights;
    @Nullable
    private AnnotationItem selectedAnnotation;
    /**
     * Link boxes use y measured from the page top; they are converted with boxToFlippedRect, not
     * boxToRect.
     */
    private List<LinkInfo> links = null;
    /**
     * 1 picks the dual-page engine and 2 the vertical one; the constructor clamps it to that
     * range.
     */
    private int layoutMode = 1;
    private final AnnotationRenderer annotationRenderer = new AnnotationRenderer(getResources());

    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleStartDrawable = ContextCompat.getDrawable(context, R.drawable.ic_white_handle_start);
        handleEndDrawable = ContextCompat.getDrawable(context, R.drawable.ic_white_handle_end);
        handleWidth = getResources().getDimensionPixelSize(R.dimen.selection_handle_width);
        handleHeight = getResources().getDimensionPixelSize(R.dimen.selection_handle_height);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                PdfViewStyleable.PDF_VIEW, 0, 0);

        try {
            // Reads the first attribute of the styleable; any value outside 1..2 falls back to 1,
            // so openDocument always assigns an engine.
            layoutMode = a.getInteger(0, 1);
            if (layoutMode > 2 || layoutMode < 1) {
                layoutMode = 1;
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            a.recycle();
        }
        rtlLayout = ViewUtils.isRtl(context);
    }

    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
    }

    private boolean isRtl() {
        return rtlLayout;
    }

    /**
     * NONE counts as active, which makes handleBounds fall through to its default branch for it.
     */
    private boolean isHandleActive(HandleSide handle) {
        return switch (handle) {
            case LEFT -> selectionStartX >= 0.0f &&
                    selectionStartY >= 0.0f;
            case RIGHT -> selectionEndX >= 0.0f &&
                    selectionEndY >= 0.0f;
            case NONE -> true;
        };
    }

    /**
     * Hides both handles without touching the selected words or the state.
     */
    public void clearSelectionBounds() {
        selectionStartX = selectionStartY = -Float.MAX_VALUE;
        selectionEndX = selectionEndY = -Float.MAX_VALUE;
    }

    /**
     * Requires the host to report annotations as ready, not only to exist, before annotations are
     * read or drawn.
     */
    private boolean hasDocument() {
        return dataProvider != null &&
                dataProvider.getPdfHost() != null &&
                dataProvider.getPdfHost().isAnnotationsReady();
    }

    private boolean hasPage() {
        return dataProvider != null &&
                dataProvider.getCurrentPage() != null;
    }

    /**
     * Page x to view x. With a page 600 units wide drawn 1200 px wide at canvasLeft 10, page x 100
     * maps to 1200*100/600+10 = 210.
     */
    public float toViewX(float x) {
        return toViewWidth(x) + canvasLeft;
    }

    private float toPageWidth(float vX) {
        return getPageWidth() * vX / pageWidthPx;
    }

    /**
     * Inverse of toViewX: view x 210 in the same setup gives 600*(210-10)/1200 = 100.
     */
    public float screenToPageX(float screenX) {
        return getPageWidth() * (screenX - canvasLeft) / pageWidthPx;
    }

    /**
     * Flips y because page y grows upward. With height 800 drawn 1600 px high at canvasTop 20,
     * screen y 1420 gives 800-800*1400/1600 = 100, and toViewY(100) gives 1420 back.
     */
    public float screenToPageY(float screenY) {
        return getPageHeight() - getPageHeight() * (screenY - canvasTop) / pageHeightPx;
    }

    /**
     * Returns 0 when no page is loaded, so view positions collapse onto canvasLeft instead of
     * dividing by zero.
     */
    private float toViewWidth(float pageWidth) {
        return 0 == getPageWidth() ? 0 : pageWidthPx * pageWidth / getPageWidth();
    }

    public float toViewY(float y) {
        return toViewHeight(y) + canvasTop;
    }

    /**
     * Measures from the page top: a page y equal to the page height maps to 0 px and y 0 maps to
     * pageHeightPx.
     */
    private float toViewHeight(float pageHeight) {
        return 0 == getPageHeight() ? 0 :
                pageHeightPx * (getPageHeight() - pageHeight) / getPageHeight();
    }

    private List<Word> getPageWords() {
        return hasPage() ? dataProvider.getCurrentPage().getWords() : null;
    }

    private List<AnnotationItem> getAnnotationsData() {
        return hasDocument() ?
                dataProvider.getPdfHost().getAnnotations() :
                new ArrayList<>();
    }

    private void unlockScrollNow() {
        this.scrollLocked = false;
    }

    /**
     * Drops any word selection and switches to annotation mode; handles appear only if the current
     * annotation is in its WITH_CARRIAGES state.
     */
    public void selectCurrentAnnotation() {
        selectedWords = new ArrayList<>();
        setState(ViewState.SELECT_ANNOTATION);
        AnnotationItem item = getCurrentAnnotation();
        if (item != null && item.getState() == AnnotationItem.State.WITH_CARRIAGES) {
            setupAnnotationCarriages(item.getPlace());
        }
        invalidate();
    }

    /**
     * The engine's coordinates go straight to findWordAt, which works in view pixels.
     */
    @Override
    public void OnPDFLongPressed(float x, float y) {
        if (!dragging && longPressEnabled) {
            startSelectionAt(x, y);
        }
    }

    /**
     * Toggles zoom around the tap. With min 1 and max 5 the midpoint is 3, so scale 1 becomes 3+1
     * = 4, and scale 4 goes back to 1. Cancelling the pending single tap keeps the first tap of
     * the pair from also acting.
     */
    @Override
    public boolean OnPDFDoubleTapped(float x, float y) {
        removeCallbacks(singleTapTask);
        float maxScale = pdfView.vGetMaxScale();
        float minScale = pdfView.vGetMinScale();
        float scale = pdfView.vGetScale();
        float scaleMean = (minScale + maxScale) / 2;
        if (scale > scaleMean) {
            // then zoom out to minimum
            pdfView.vSetScale(pdfView.vGetMinScale(), x, y);
        } else {
            // otherwise zoom in
            pdfView.vSetScale(scaleMean + pdfView.vGetMinScale(), x, y);
        }
        updateScrollState();

        if (null != eventListener) {
            eventListener.onDoubleTap();
        }
        return true;
    }

    /**
     * Delays the tap by 250 ms so that OnPDFDoubleTapped can still cancel it; returning false lets
     * the engine keep processing the event.
     */
    @Override
    public boolean OnPDFSingleTapped(float x, float y) {
        this.singleTapTask = new SingleTapTask(x, y);
        postDelayed(singleTapTask, 250);
        return false;
    }

    /**
     * Swaps the anchors and the active handle together so the finger keeps dragging the same
     * visual end after the two ends cross; without an active handle it leaves everything
     * unchanged.
     */
    private void swapSelectionEnds() {
        float tempX1 = selectionStartX;
        float tempY1 = selectionStartY;
        float tempHeight1 = startWordHeight;
        float tempX2 = selectionEndX;
        float tempY2 = selectionEndY;
        float tempHeight2 = endWordHeight;
        if (activeHandle == HandleSide.NONE) {
            return;
        }
        selectionStartX = tempX2;
        selectionStartY = tempY2;
        startWordHeight = tempHeight2;
        selectionEndX = tempX1;
        selectionEndY = tempY1;
        endWordHeight = tempHeight1;
        activeHandle = switch (activeHandle) {
            case LEFT -> HandleSide.RIGHT;
            case RIGHT -> HandleSide.LEFT;
            case NONE -> HandleSide.NONE;
        };

    }

    /**
     * Runs selection handling first and then forwards every event to the engine. With a visible
     * selection it returns straight after forwarding; otherwise HOVER handling may run and the
     * shared tail forwards the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pdfView == null) {
            return false;
        }
        // Stored before the state branches so that handle drawing always follows the latest touch
        // point.
        touchPageX = screenToPageX(e.getX());
        touchPageY = screenToPageY(e.getY());
        var state = getState();
        if (hasSelection()) {
            boolean pdfViewTouchSuccessfullyHandled = false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch-down on a handle starts a drag and locks scrolling; a touch-down
                    // elsewhere lets the engine pan.
                    activeHandle = hitTestHandle(e.getX(), e.getY());
                    scrollLocked = activeHandle != HandleSide.NONE;
                    dragging = activeHandle != HandleSide.NONE;

                    var a = getCurrentAnnotation();
                    if (a != null) {
                        a.createPlaceCopy();
                    }
                    break;

                // Listeners hear about the new range only when a handle drag ends, not on every
                // move.
                case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL:
                    if (activeHandle != HandleSide.NONE) {
                        if (state == ViewState.SELECT_ANNOTATION) {
                            dispatchAnnotationSelected(getCurrentAnnotation());
                        } else if (state == ViewState.SELECT_TEXT) {
                            dispatchWordsSelected(selectedWords);
                        }
                        activeHandle = HandleSide.NONE;
                        dragOffsetX = dragOffsetY = 0.0f;
                        // Scroll stays locked for 250 ms after release so a fling left over from
                        // the drag does not move the page.
                        postDelayed(this::unlockScrollNow, 250);
                    }
                    // performClick only fires a click in DEFAULT, so releasing a handle does not
                    // count as a click.
                    dragging = false;
                    performClick();
                    break;

                // Hit-tests words at the finger minus the grab offset, so the anchor, not the
                // fingertip, picks the word; the fixed end is looked up again from its stored
                // anchor.
                case MotionEvent.ACTION_MOVE:
                    float realX = screenToPageX(e.getX());
                    float realY = screenToPageY(e.getY());
                    int newStartWordIndex = -1, newEndWordIndex = -1;
                    switch (activeHandle) {
                        case NONE:
                            break;
                        case LEFT: //moving start
                            newStartWordIndex = indexOfWordAt(realX - dragOffsetX, realY - dragOffsetY);
                            newEndWordIndex = lastIndexOfWordAt(selectionEndX, selectionEndY);
                            break;
                        case RIGHT: //moving end
                            newStartWordIndex = indexOfWordAt(selectionStartX, selectionStartY);
                            newEndWordIndex = lastIndexOfWordAt(realX - dragOffsetX, realY - dragOffsetY);
                            break;
                    }
                    // Accepts the move if both ends resolve to words, or if exactly one visible
                    // handle resolves. The second case keeps annotations whose other end lies on
                    // another page, where that handle is hidden, draggable.
                    if ((newStartWordIndex >= 0 && newEndWordIndex >= 0) ||
                            ((isHandleActive(HandleSide.LEFT) && newStartWordIndex >= 0) ^
                                    (isHandleActive(HandleSide.RIGHT) && newEndWordIndex >= 0))) {
                        // Dragging one end past the other swaps the indices and the anchors, so
                        // start never exceeds end.
                        if (newStartWordIndex > newEndWordIndex && newEndWordIndex >= 0) {
                            int tempStartWordIndex = newStartWordIndex;
                            newStartWordIndex = newEndWordIndex;
                            newEndWordIndex = tempStartWordIndex;
                            swapSelectionEnds();
                        }
                        var words = getPageWordsNonNull();
                        if (state == ViewState.SELECT_ANNOTATION) {
                            updateAnnotationRange(newStartWordIndex, newEndWordIndex);
                        }
                        if (state == ViewState.SELECT_TEXT &&
                                newStartWordIndex >= 0 && newEndWordIndex >= 0) {
                            // Takes words start..end inclusive, clamping the end to the list size,
                            // and moves the anchors onto the first and last selected word.
                            selectedWords = words.subList(newStartWordIndex,
                                    Math.min(newEndWordIndex + 1, words.size()));
                            updateSelectionBounds(selectedWords.get(0),
                                    selectedWords.get(selectedWords.size() - 1));

                        }
                    }
                    break;
            }
            // The engine can throw IllegalArgumentException on some events; it is caught so a bad
            // event only loses that event.
            try {
                pdfViewTouchSuccessfullyHandled = pdfView.vTouchEvent(e);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            return pdfViewTouchSuccessfullyHandled;
        } else if (state == ViewState.HOVER) {
            lockScroll();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    setState(ViewState.SELECT_TEXT);
                    // startSelectionAt always leaves exactly one word in selectedWords before
                    // entering HOVER, so get(0) is safe here.
                    updateSelectionBounds(selectedWords.get(0), selectedWords.get(selectedWords.size() - 1));
                    dispatchWordsSelected(selectedWords);
                    performClick();
                    scheduleUnlockScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setState(ViewState.DEFAULT);
                    scheduleUnlockScroll();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Re-runs the word lookup at the finger; if no word is found, the previous
                    // word stays hovered.
                    startSelectionAt(e.getX(), e.getY());
                    break;
            }
        }
        // Shared tail for events without a selection: clears the drag flag and lets the engine
        // pan, zoom and detect gestures.
        dragging = false;
        try {
            return pdfView.vTouchEvent(e);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean performClick() {
        // Only DEFAULT reaches super.performClick, so click listeners never fire while text or an
        // annotation is being selected.
        return getState() == ViewState.DEFAULT && super.performClick();
    }

    /**
     * The start anchor is the lower-left corner of the first word's first box, and the end anchor
     * is the lower-right corner of the last word's last box. A null word hides that handle through
     * the sentinel.
     */
    private void updateSelectionBounds(@Nullable Word start, @Nullable Word end) {
        if (start != null) {
            selectionStartX = start.getBoxes()[0].getLlx();
            selectionStartY = start.getBoxes()[0].getLly();
            startWordHeight = start.getBoxes()[0].getHeight();
        } else {
            selectionStartX = selectionStartY = -Float.MAX_VALUE;
            startWordHeight = 0.0f;
        }
        if (end != null) {
            selectionEndX = end.getBoxes()[end.getBoxes().length - 1].getUrx();
            selectionEndY = end.getBoxes()[end.getBoxes().length - 1].getLly();
            endWordHeight = end.getBoxes()[end.getBoxes().length - 1].getHeight();
        } else {
            selectionEndX = selectionEndY = -Float.MAX_VALUE;
            endWordHeight = 0.0f;
        }
    }

    /**
     * Takes view coordinates. On a hit it reports the word, selects only that word and hides the
     * handles until HOVER ends; on a miss nothing changes.
     */
    private boolean startSelectionAt(float screenX, float screenY) {
        Word word = findWordAt(screenX, screenY);
        if (word != null) {
            dispatchWordTapped(word);
            selectedWords = new ArrayList<>();
            selectedWords.add(word);
            clearSelectionBounds();
            setState(ViewState.HOVER);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Searches from the back so the end handle takes the last matching word when boxes overlap; -1
     * when none match.
     */
    private int lastIndexOfWordAt(float realX, float realY) {
        List<Word> words = getPageWordsNonNull();
        for (int i = words.size() - 1; i >= 0; i--) {
            Word word = words.get(i);
            for (Box box : word.getBoxes()) {
                if (boxContains(box, realX, realY)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Searches from the front so the start handle takes the first matching word; -1 when none
     * match, including for sentinel anchors.
     */
    private int indexOfWordAt(float realX, float realY) {
        List<Word> words = getPageWordsNonNull();
        for (int i = 0; i <= words.size() - 1; i++) {
            Word word = words.get(i);
            for (Box box : word.getBoxes()) {
                if (boxContains(box, realX, realY)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Page units with y upward; edges count as inside.
     */
    private boolean boxContains(Box box, float realX, float realY) {
        return realX >= box.getLlx() && realX <= box.getUrx() &&
                realY >= box.getLly() && realY <= box.getUry();
    }

    /**
     * Checks the left handle first, so it wins where the two rectangles overlap. Example: touching
     * page (105, 98) on the left handle anchored at (100, 100) stores offset (5, -2).
     */
    private HandleSide hitTestHandle(float screenX, float screenY) {
        RectF leftHandleRect = handleBounds(HandleSide.LEFT);
        RectF rightHandleRect = handleBounds(HandleSide.RIGHT);
        float realX = screenToPageX(screenX);
        float realY = screenToPageY(screenY);

        if (leftHandleRect.contains(screenX, screenY)) {
            dragOffsetX = realX - selectionStartX;
            dragOffsetY = realY - selectionStartY;
            return HandleSide.LEFT;
        } else if (rightHandleRect.contains(screenX, screenY)) {
            dragOffsetX = realX - selectionEndX;
            dragOffsetY = realY - selectionEndY;
            return HandleSide.RIGHT;
        } else {
            dragOffsetX = dragOffsetY = 0.0f;
            return HandleSide.NONE;
        }

    }

    /**
     * Each box is grown by the precision slop, and among boxes containing the point the word with
     * the smallest outside distance wins. Example: box spans x 100..200 and y 50..80 and the tap
     * is at (95, 60); the candidates 5, -20, -105, -10 and 0 give 5, and a point inside gives 0.
     * Ties keep the earlier word.
     */
    private Word findWordAt(float x, float y) {
        int slop = getResources().getDimensionPixelSize(R.dimen.text_selection_precision);
        List<Word> words = getPageWords();
        Word output = null;
        Float length = null;
        if (words != null) {
            for (Word word : getPageWords()) {
                for (Box b : word.getBoxes()) {
                    RectF testRect = new RectF(
                            toViewX(b.getLlx()) - slop,
                            toViewY(b.getUry()) - slop,
                            toViewX(b.getUrx()) + slop,
                            toViewY(b.getLly()) + slop);
                    if (testRect.contains(x, y)) {
                        List<Float> distances = new ArrayList<>();
                        distances.add((toViewX(b.getLlx()) - x));
                        distances.add((y - toViewY(b.getLly())));
                        distances.add((x - toViewX(b.getUrx())));
                        distances.add((toViewY(b.getUry()) - y));
                        distances.add(0.0f);
                        var currentLength = Collections.max(distances);
                        if (length == null || currentLength < length) {
                            length = currentLength;
                            output = word;
                        }
                    }
                }
            }
        }
        return output;
    }

    /**
     * Treats box y values as measured down from the page top, which is how link boxes are stored.
     * The lower y value becomes the rectangle's upper edge, so the RectF stays ordered.
     */
    private RectF boxToFlippedRect(Box box) {
        float lt = toViewX(box.getLlx());
        float rt = toViewX(box.getUrx());
        float tp = toViewY(getPageHeight() - box.getUry());
        float bt = toViewY(getPageHeight() - box.getLly());
        return new RectF(lt, bt, rt, tp);
    }

    /**
     * Uses the bottom-origin word coordinates: ury becomes the upper edge and lly the lower edge
     * on screen.
     */
    private RectF boxToRect(Box box) {
        float lt = toViewX(box.getLlx());
        float rt = toViewX(box.getUrx());
        float tp = toViewY(box.getUry());
        float bt = toViewY(box.getLly());
        return new RectF(lt, tp, rt, bt);
    }

    public float getPageWidth() {
        return hasPage() ? dataProvider.getCurrentPage().getBox().getWidth() : 0f;
    }

    public float getPageHeight() {
        return hasPage() ? dataProvider.getCurrentPage().getBox().getHeight() : 0f;
    }

    /**
     * The rectangles match where drawSelectionHandles paints each drawable, grown by a margin on
     * all sides so the handles are easier to grab.
     */
    private RectF handleBounds(HandleSide handle) {
        int margin = getResources().getDimensionPixelSize(R.dimen.selection_handle_margin);
        return isHandleActive(handle) ?
                switch (handle) {
                    case LEFT -> new RectF(toViewX(selectionStartX) - handleWidth - margin,
                            toViewY(selectionStartY) - margin,
                            toViewX(selectionStartX) + margin,
                            toViewY(selectionStartY) + handleHeight + margin);
                    case RIGHT -> new RectF(toViewX(selectionEndX) - margin,
                            toViewY(selectionEndY) - margin,
                            toViewX(selectionEndX) + handleWidth + margin,
                            toViewY(selectionEndY) + handleHeight + margin);
                    // Reached for NONE and for hidden handles. Left equals right and top equals
                    // bottom, and RectF.contains never matches an empty rectangle.
                    default -> new RectF(toViewX(-Float.MAX_VALUE),
                            toViewY(-Float.MAX_VALUE),
                            toViewX(-Float.MAX_VALUE),
                            toViewY(-Float.MAX_VALUE));
                } :
                new RectF(toViewX(-Float.MAX_VALUE),
                        toViewY(-Float.MAX_VALUE),
                        toViewX(-Float.MAX_VALUE),
                        toViewY(-Float.MAX_VALUE));
    }

    /**
     * Layers go in a fixed order: page render, search highlights, selection, annotations, handles
     * and links. Later layers paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (pdfView != null) {
            pdfView.vDraw(canvas);
        }

        if (searchHighlights != null) {
            paint.setColor(HIGHLIGHT_COLOR);
            for (Word word : searchHighlights) {
                for (Box b : word.getBoxes()) {
                    drawBox(b, canvas);
                }
            }
        }

        paint.setColor(SELECTION_COLOR);
        for (Box b : mergeWordBoxes(selectedWords)) {
            drawBox(b, canvas);
        }

        drawAnnotationLayer(canvas);

        if (hasSelection()) {
            drawSelectionHandles(canvas);
        }

        drawLinks(canvas);
    }

    /**
     * Joins consecutive boxes that share lly and height into one box running from the first llx to
     * the latest urx. Example: (10,100,50,112) and (55,100,90,112) become (10,100,90,112); a
     * following (10,80,40,92) starts a new box. Equality is exact float comparison.
     */
    private List<Box> mergeWordBoxes(List<Word> words) {
        List<Box> mergedBoxes = new ArrayList<>();
        Box tempBox = null;
        for (Word word : words) {
            for (Box box : word.getBoxes()) {
                if (tempBox != null) {
                    if (tempBox.getLly() == box.getLly() &&
                            tempBox.getHeight() == box.getHeight()) {
                        tempBox = new Box(tempBox.getLlx(), tempBox.getLly(), box.getUrx(), tempBox.getUry());
                    } else {
                        mergedBoxes.add(tempBox);
                        tempBox = new Box(box.getLlx(), box.getLly(), box.getUrx(), box.getUry());
                    }
                } else {
                    tempBox = new Box(box.getLlx(), box.getLly(), box.getUrx(), box.getUry());
                }
            }
        }
        if (tempBox != null) {
            mergedBoxes.add(tempBox);
        }
        return mergedBoxes;
    }

    /**
     * Draws only when a page with at least one word is shown and the host's annotations are ready;
     * the renderer gets the current geometry on every draw.
     */
    private void drawAnnotationLayer(Canvas canvas) {
        if (hasPage()) {
            List<Word> pageWords = getPageWords();
            if (hasDocument() && pageWords != null &&
                    !pageWords.isEmpty()) {
                annotationRenderer.setPageIndex(dataProvider.getCurrentPageIndex());
                annotationRenderer.setAnnotations(getAnnotationsData());
                annotationRenderer.setPageWords(pageWords);
                annotationRenderer.setPageGeometry(canvasTop, canvasLeft, pageWidthPx, pageHeightPx);
                annotationRenderer.setPageWidth(getPageWidth());
                annotationRenderer.setPageHeight(getPageHeight());
                annotationRenderer.draw(canvas, isRtl());
            }
        }
    }

    private void drawBox(Box box, Canvas canvas) {
        canvas.drawRect(boxToRect(box), paint);
    }

    /**
     * A handle being dragged is drawn at the finger minus its grab offset, so it slides freely;
     * the other handle stays on its word anchor.
     */
    private void drawSelectionHandles(Canvas canvas) {
        float startViewX, startViewY, endViewX, endViewY;
        switch (activeHandle) {
            case LEFT: //moving start
                startViewX = toViewX(touchPageX - dragOffsetX);
                startViewY = toViewY(touchPageY - dragOffsetY);
                endViewX = toViewX(selectionEndX);
                endViewY = toViewY(selectionEndY);
                break;
            case RIGHT: //moving end
                startViewX = toViewX(selectionStartX);
                startViewY = toViewY(selectionStartY);
                endViewX = toViewX(touchPageX - dragOffsetX);
                endViewY = toViewY(touchPageY - dragOffsetY);
                break;
            default:
            case NONE:
                startViewX = toViewX(selectionStartX);
                startViewY = toViewY(selectionStartY);
                endViewX = toViewX(selectionEndX);
                endViewY = toViewY(selectionEndY);
                break;

        }

        // The start drawable sits left of its anchor and the end drawable right of its anchor, and
        // both hang below the anchor's baseline.
        handleStartDrawable.setBounds(Math.round(startViewX - handleWidth), Math.round(startViewY),
                Math.round(startViewX), Math.round(startViewY + handleHeight));
        handleStartDrawable.draw(canvas);

        handleEndDrawable.setBounds(Math.round(endViewX), Math.round(endViewY),
                Math.round(endViewX + handleWidth), Math.round(endViewY + handleHeight));
        handleEndDrawable.draw(canvas);
    }

    private void drawLinkBox(Box box, Canvas canvas) {
        canvas.drawRect(boxToFlippedRect(box), paint);
    }

    /**
     * Sets the fill style explicitly because the Paint is shared.
     */
    private void drawLinks(Canvas canvas) {
        paint.setColor(LINK_COLOR);
        paint.setStyle(Paint.Style.FILL);
        if (links != null) {
            for (LinkInfo link : links) {
                drawLinkBox(link.getBox(), canvas);
            }
        }
    }

    /**
     * Keeps the engine's viewport in step with the view size after layout changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pdfView != null) {
            pdfView.vResize(w, h);
        }
    }

    /**
     * Closes the engine before the document it renders and clears both references, so openDocument
     * can be called again.
     */
    public void closeDocument() {
        if (pdfView != null) {
            pdfView.vClose();
            pdfView = null;
        }
        if (document != null) {
            document.Close();
            document = null;
        }
    }

    /**
     * postInvalidate lets the engine's redraw request come from any thread, and the scroll state
     * is updated because the zoom may have changed.
     */
    @Override
    public void OnPDFInvalidate(boolean finished) {
        postInvalidate();
        updateScrollState();
        if (null != eventListener) {
            eventListener.onInvalidated();
        }
    }

    /**
     * Pannable when the view spans less page width than the page has, or while zooming. Example: a
     * 600-unit page drawn 1200 px wide in a 1080 px view covers 540 units, which is less than 600,
     * so it is scrollable.
     */
    private void updateScrollState() {
        var scrollable = toPageWidth(getWidth()) < getPageWidth();
        LiveDataUtils.update(scrollableData, scrollable || zooming);
    }

    @Override
    public void OnPDFSelectEnd() {

    }

    @Override
    public void OnPDFShowPressed(float x, float y) {

    }

    /**
     * The flag keeps scrollableData true until OnPDFZoomEnd.
     */
    @Override
    public void OnPDFZoomStart() {
        zooming = true;
        if (null != eventListener) {
            eventListener.onZoomStart();
        }
    }

    @Override
    public void OnPDFZoomEnd() {
        zooming = false;
        if (null != eventListener) {
            eventListener.onZoomEnd();
        }
    }

    @Override
    public void OnPDFFound(boolean success) {
    }

    /**
     * Replaces any open document, loads the bytes from memory, builds the engine chosen by
     * layoutMode and sizes it to the current view.
     */
    public void openDocument(byte[] data) {
        closeDocument();
        document = new Document();
        document.OpenMem(data, null);
        switch (layoutMode) {
            case 1:
                PDFViewDual dual = new PDFViewDual(getContext());
                int pageCount = document.GetPageCount();
                // Sets one explicit false flag per page for the dual layout.
                boolean[] pairs = new boolean[pageCount];
                for (int i = 0; i < pageCount; i++) {
                    pairs[i] = false;
                }
                dual.vSetLayoutPara(null, pairs, false, false);
                pdfView = dual;
                break;
            case 2:
                PDFViewVert vert = new PDFViewVert(getContext());
                vert.vSetPageAlign(1);
                pdfView = vert;
                break;
        }
        // Opens with this view as the engine's listener, so OnPDFPageDisplayed and the other
        // callbacks start arriving.
        pdfView.vOpen(document, 0, 0, this);
        pdfView.vResize(getWidth(), getHeight());
    }

    @Override
    public void OnPDFPageChanged(int i) {
    }

    /**
     * Each call overwrites the stored geometry, so the last page reported defines the mapping for
     * all later conversions and hit tests.
     */
    @Override
    public void OnPDFPageDisplayed(Canvas canvas, PDFVPage pdfvPage) {
        canvasTop = pdfvPage.GetVY(pdfView.vGetY());
        canvasLeft = pdfvPage.GetVX(pdfView.vGetX());
        pageWidthPx = pdfvPage.GetWidth();
        pageHeightPx = pdfvPage.GetHeight();
    }

    public float getCanvasTop() {
        return canvasTop;
    }

    public float getCanvasLeft() {
        return canvasLeft;
    }

    public LiveData<Boolean> getDefaultStateData() {
        return defaultStateData;
    }

    public LiveData<Boolean> getScrollableData() {
        return scrollableData;
    }

    @Override
    public void OnPDFSelecting(Canvas canvas, int[] rect1, int[] rect2) {

    }

    @Override
    public void OnPDFPageRendered(int i) {

    }

    /**
     * Counts as the edge within 5 px; with no engine both edges report true, so no horizontal
     * scrolling is claimed.
     */
    public boolean isAtLeftEdge() {
        if (pdfView == null) {
            return true;
        } else {
            return pdfView.vGetX() <= 5;
        }
    }

    /**
     * Uses the width of the engine's first page against the current x offset and the view width,
     * with the same 5 px tolerance.
     */
    public boolean isAtRightEdge() {
        if (pdfView == null) {
            return true;
        }
        PDFVPage vPage = pdfView.vGetPage(0);
        if (vPage == null) {
            return true;
        }
        return vPage.GetWidth() - pdfView.vGetX() - this.getWidth() <= 5;
    }

    /**
     * True while at least one handle anchor is set. Annotation selections whose start and end both
     * lie off this page count as no selection.
     */
    public boolean hasSelection() {
        return isHandleActive(HandleSide.LEFT) ||
                isHandleActive(HandleSide.RIGHT);
    }

    private static Boolean isDefaultState(ViewState state) {
        return state == ViewState.DEFAULT;
    }

    /**
     * Skipping vComputeScroll while locked freezes any fling or animated scroll for the duration
     * of a handle drag.
     */
    @Override
    public void computeScroll() {
        if (pdfView != null && !scrollLocked) {
            pdfView.vComputeScroll();
        }
    }

    /**
     * Lets parents ask whether this view can still pan in a direction: negative checks the left
     * edge and positive the right.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction < 0) {
            return !this.isAtLeftEdge();
        } else {
            return !this.isAtRightEdge();
        }
    }

    /**
     * Unlocks after the same 250 ms delay used when a handle is released.
     */
    public void scheduleUnlockScroll() {
        postDelayed(this::unlockScroll, 250);
    }

    private void unlockScroll() {
        scrollLocked = false;
    }

    public void lockScroll() {
        scrollLocked = true;
    }

    /**
     * Throws if the holder ever holds null.
     */
    public ViewState getState() {
        return Objects.requireNonNull(stateHolder.getValue());
    }

    public void setState(ViewState state) {
        stateHolder.update(state);
    }

    /**
     * Listeners run in registration order; adding or removing a listener from inside a callback
     * would make the loop over the ArrayList throw ConcurrentModificationException.
     */
    private void dispatchWordTapped(Word word) {
        for (var listener : selectionListeners) {
            listener.onWordTapped(word);
        }
    }

    private void dispatchLinkTap(LinkInfo link) {
        for (var l : linkListeners) {
            l.onLinkTapped(link);
        }
    }

    private void dispatchAnnotationTapped(AnnotationItem a) {
        for (var listener : selectionListeners) {
            listener.onAnnotationTapped(a);
        }
    }

    private void dispatchWordsSelected(List<Word> words) {
        for (var listener : selectionListeners) {
            listener.onWordsSelected(words);
        }
    }

    private void dispatchAnnotationSelected(AnnotationItem a) {
        for (var listener : selectionListeners) {
            listener.onAnnotationSelected(a);
        }
    }

    private void dispatchAnnotationDeselected(AnnotationItem a) {
        for (var listener : selectionListeners) {
            listener.onAnnotationDeselected(a);
        }
    }

    private void dispatchSelectionCleared() {
        for (var listener : selectionListeners) {
            listener.onSelectionCleared();
        }
    }

    /**
     * Duplicates are kept, so a listener added twice gets every event twice; remove takes away one
     * occurrence.
     */
    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void setPDFDataProvider(PdfDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Used only when the renderer has no selected annotation of its own, see getCurrentAnnotation.
     */
    public void setCurrentAnnotation(@Nullable AnnotationItem a) {
        this.selectedAnnotation = a;
    }

    public void setRadaeeEventsListener(PdfViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The renderer's selected annotation takes precedence over the one set through
     * setCurrentAnnotation.
     */
    public AnnotationItem getCurrentAnnotation() {
        var a = annotationRenderer.getSelectedAnnotation();
        return a == null ? selectedAnnotation : a;
    }

    /**
     * Resets words, handles and state without notifying listeners; callers dispatch whatever event
     * fits.
     */
    public void clearSelection() {
        selectedWords = new ArrayList<>();
        clearSelectionBounds();
        setState(ViewState.DEFAULT);
    }

    /**
     * Places the handles on the annotation's first and last word on the current page. An end that
     * lies on another page gets null, which hides that handle. Nothing happens without a current
     * annotation or page words.
     */
    public void setupAnnotationCarriages(AnnotationPlace annotationPlace) {
        List<Word> words = getPageWords();
        if (getCurrentAnnotation() != null && words != null) {
            int pageIndex = dataProvider.getCurrentPageIndex();
            Word start = AnnotationPlaceUtils.isStartOutsidePage(annotationPlace, pageIndex) ? null : words.get(AnnotationPlaceUtils.getStartWordIndex(annotationPlace, pageIndex));
            Word end = AnnotationPlaceUtils.isEndOutsidePage(annotationPlace, pageIndex) ? null : words.get(AnnotationPlaceUtils.getEndWordIndex(annotationPlace, pageIndex, words.size()));
            updateSelectionBounds(start, end);
        }
    }

    /**
     * A negative index leaves that end of the annotation unchanged and hides its handle. Otherwise
     * both indices must lie inside the page's words with start not after end, or the call does
     * nothing.
     */
    public void updateAnnotationRange(int startIndex, int endIndex) {
        List<Word> words = getPageWords();
        AnnotationItem item = getCurrentAnnotation();
        if (words != null &&
                item != null &&
                startIndex < words.size() &&
                endIndex < words.size() &&
                (startIndex <= endIndex || endIndex < 0)) {
            AnnotationPlace place = item.getPlace();
            if (startIndex >= 0) {
                place.setStartWord(startIndex);
            }
            if (endIndex >= 0) {
                place.setEndWord(endIndex);
            }
            item.setPosition(-1.0f);
            setState(ViewState.SELECT_ANNOTATION);
            updateSelectionBounds(startIndex >= 0 ? words.get(startIndex) : null, endIndex >= 0 ? words.get(endIndex) : null);
            invalidate();
        }
    }

    /**
     * Pixels per page unit along x, for example 1200/600 = 2; -1 when no page is loaded.
     */
    public float getPageScale() {
        if (getPageWidth() == 0f) {
            return -1f;
        }
        return pageWidthPx / getPageWidth();
    }

    /**
     * Takes effect on the next draw, since neither this setter nor setSearchHighlights
     * invalidates.
     */
    public void setLinks(List<LinkInfo> links) {
        this.links = links;
    }

    public void addLinkListener(LinkListener linkListener) {
        linkListeners.add(linkListener);
    }

    public void setSearchHighlights(@Nullable List<Word> searchHighlights) {
        this.searchHighlights = searchHighlights;
    }

    /**
     * Runs 250 ms after a single tap unless a double tap removes it first.
     */
    private class SingleTapTask implements Runnable {
        private final float tapX;
        private final float tapY;

        private SingleTapTask(float x, float y) {
            this.tapX = x;
            this.tapY = y;
        }

        @Override
        public void run() {
            // If the event listener returns true the tap is consumed and nothing else happens.
            // Otherwise carriages are checked, then annotation ranges, then links; a tap on
            // nothing clears the selection.
            if (PdfView.this.eventListener == null || !PdfView.this.eventListener.onSingleTapIntercepted(tapX, tapY)) {
                // Carriage hits are tested only in right-to-left layouts; a hit on one deselects
                // that annotation.
                var a = isRtl() ? findAnnotationAt(tapX, tapY) : null;
                if (a != null) {
                    clearSelection();
                    dispatchAnnotationDeselected(a);
                } else {
                    // clearSelection runs before the state moves to SELECT_ANNOTATION, so the old
                    // word selection does not survive the tap.
                    a = pickAnnotationAt(tapX, tapY);
                    clearSelection();
                    if (a != null) {
                        setState(ViewState.SELECT_ANNOTATION);
                        dispatchAnnotationTapped(a);
                        setupAnnotationCarriages(a.getPlace());
                    } else {
                        LinkInfo link = findLinkAt(tapX, tapY);
                        if (link == null) {
                            dispatchSelectionCleared();
                        } else {
                            dispatchLinkTap(link);
                        }
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * The carriage sits at x = the annotation's score, used directly as view x, and y = its
     * position converted from page units. Its hit square has sides of annotations_carriage_size;
     * the first match in list order wins.
     */
    private AnnotationItem findAnnotationAt(float x, float y) {
        float slop = getResources().getDimension(R.dimen.annotations_carriage_size) / 2;
        var annotationsData = getAnnotationsData();
        for (int i = 0; i < annotationsData.size(); i++) {
            AnnotationItem a = annotationsData.get(i);
            float aX = a.getScore();
            float aY = toViewY(a.getPosition());
            RectF carriageRect = new RectF(aX - slop, aY - slop, aX + slop, aY + slop);
            if (carriageRect.contains(x, y)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Collects annotations whose merged word boxes on the current page contain the tap.
     * Annotations that contain another hit annotation are moved to the end, and repeated taps then
     * cycle through the rest.
     */
    private AnnotationItem pickAnnotationAt(float x, float y) {
        if (!hasPage()) {
            return null;
        }
        int pageIndex = dataProvider.getCurrentPageIndex();
        List<Word> words = getPageWordsNonNull();
        List<AnnotationItem> selectedAnnotations = new ArrayList<>();
        List<AnnotationItem> embeddedAnnotations = new ArrayList<>();
        var annotationsData = getAnnotationsData();
        for (AnnotationItem a: annotationsData) {
            AnnotationPlace place = a.getPlace();
            List<Word> selectedWords = words.subList(
                    AnnotationPlaceUtils.getStartWordIndex(place, pageIndex),
                    AnnotationPlaceUtils.getEndWordIndex(place, pageIndex, words.size())+1);
            List<Box> boxes = mergeWordBoxes(selectedWords);
            List<RectF> rects = new ArrayList<>();
            for (Box b : boxes) {
                rects.add(boxToRect(b));
            }
            for (RectF r: rects) {
                if (r.contains(x, y)) {
                    selectedAnnotations.add(a);
                }
            }
        }

        // annotations that contain another hit annotation are collected separately
        int initialAnnotationsCount = selectedAnnotations.size();
        // Sorts by the AnnotationItem natural order before the containment check.
        Collections.sort(selectedAnnotations);
        for (int i = 0; i < initialAnnotationsCount; i++) {
            for (int j = 0; j < initialAnnotationsCount; j++) {
                if (i != j && selectedAnnotations.get(i).contains(selectedAnnotations.get(j))) {
                    embeddedAnnotations.add(selectedAnnotations.get(i));
                    break;
                }
            }
        }
        // and moved to the end of the list in reverse order
        selectedAnnotations.removeAll(embeddedAnnotations);
        if (selectedAnnotations.isEmpty()) {
            return null;
        }
        Collections.reverse(embeddedAnnotations);
        selectedAnnotations.addAll(embeddedAnnotations);
        // pick the annotation following the one that currently shows carriages
        int index = -1;
        for (int i = 0; i < selectedAnnotations.size(); i++) {
            if (selectedAnnotations.get(i).hasCarriages()) {
                index = i;
                break;
            }
        }
        // Returns the hit after the one with carriages, wrapping around. Example: hits A, B, C
        // with B showing carriages return C; with C showing them, (2+1)%3 = 0 returns A; with none
        // showing, index -1 returns A.
        return selectedAnnotations.get((index + 1) % selectedAnnotations.size());

    }

    /**
     * Returns the first link in list order whose top-origin box contains the view point.
     */
    private LinkInfo findLinkAt(float x, float y) {
        if (links != null) {
            for (LinkInfo link : links) {
                RectF rect = boxToFlippedRect(link.getBox());
                if (rect.contains(x, y)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no page is loaded, so callers must have a current page.
     */
    private List<Word> getPageWordsNonNull() {
        return Objects.requireNonNull(getPageWords());
    }

    /**
     * DEFAULT has no selection, HOVER tracks a long-pressed word under the finger, SELECT_TEXT has
     * a word range with handles, and SELECT_ANNOTATION edits an annotation's range.
     */
    public enum ViewState {
        DEFAULT,
        HOVER,
        SELECT_TEXT,
        SELECT_ANNOTATION
    }

    /**
     * LEFT is always the start of the selection and RIGHT the end; swapSelectionEnds keeps this
     * true when the ends cross.
     */
    private enum HandleSide {
        NONE,
        LEFT,
        RIGHT
    }

    /**
     * Supplies the page currently drawn, its index and the host holding the annotations; every
     * page-dependent lookup here returns empty or zero results while it is missing.
     */
    public interface PdfDataProvider {
        PdfHost getPdfHost();

        int getCurrentPageIndex();

        PageData getCurrentPage();
    }

    /**
     * onSingleTapIntercepted returns true to consume a delayed single tap before annotation and
     * link handling run.
     */
    public interface PdfViewEventListener {
        boolean onSingleTapIntercepted(float x, float y);

        void onZoomStart();

        void onZoomEnd();

        void onDoubleTap();

        void onInvalidated();
    }

    /**
     * Words passed to onWordsSelected may be a view into the page's word list.
     */
    public interface SelectionListener {
        void onWordsSelected(List<Word> selectedWords);

        void onWordTapped(Word word);

        void onAnnotationSelected(@NonNull AnnotationItem item);

        void onAnnotationTapped(@NonNull AnnotationItem item);

        void onAnnotationDeselected(@NonNull AnnotationItem item);

        void onSelectionCleared();
    }

    public interface LinkListener {
        void onLinkTapped(@NonNull LinkInfo link);
    }
}
