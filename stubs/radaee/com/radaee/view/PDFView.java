/*
 * Stand-in for the Radaee PDF engine's page view (com.radaee.view.PDFView), which no served
 * artifact provides. It renders no content: it lays the document's pages out at a scale (at least
 * the fit scale of its layout, at most MAX_ZOOM times that), keeps the scroll position and scale,
 * scrolls, flings and pinch-zooms on touch, and draws each visible page as a white box, telling the
 * listener of taps, zoom, each displayed page and each needed redraw as the engine does.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;

import com.radaee.pdf.Document;

public abstract class PDFView {
    private static final float MAX_ZOOM = 4;

    /**
     * This stub calls only the tap, press, zoom, page-display and invalidate callbacks; it never
     * calls OnPDFPageChanged, OnPDFSelecting, OnPDFSelectEnd, OnPDFFound or OnPDFPageRendered,
     * through which the Radaee engine reports page changes, selection, search results and rendered
     * pages.
     */
    public interface PDFViewListener {
        void OnPDFPageChanged(int pageno);

        boolean OnPDFSingleTapped(float x, float y);

        boolean OnPDFDoubleTapped(float x, float y);

        void OnPDFLongPressed(float x, float y);

        void OnPDFShowPressed(float x, float y);

        void OnPDFSelectEnd();

        void OnPDFFound(boolean found);

        void OnPDFPageDisplayed(Canvas canvas, PDFVPage vpage);

        void OnPDFSelecting(Canvas canvas, int[] rect1, int[] rect2);

        void OnPDFZoomStart();

        void OnPDFZoomEnd();

        void OnPDFPageRendered(int pageno);

        void OnPDFInvalidate(boolean finished);
    }

    protected Document doc;
    protected PDFVPage[] pages = new PDFVPage[0];
    protected int pageGap;
    protected int viewWidth;
    protected int viewHeight;
    protected int docWidth;
    protected int docHeight;
    private int backColor;
    private PDFViewListener listener;
    private float x, y, scale, minScale, maxScale;
    private final Paint pagePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    protected PDFView(Context context) {
        pagePaint.setColor(Color.WHITE);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.OnPDFSingleTapped(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.OnPDFDoubleTapped(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.OnPDFLongPressed(e.getX(), e.getY());
                }
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (listener != null) {
                    listener.OnPDFShowPressed(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTo(x + dx, y + dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling((int) x, (int) y, (int) -vx, (int) -vy, 0, maxX(), 0, maxY());
                invalidate();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.OnPDFZoomStart();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                vSetScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.OnPDFZoomEnd();
                }
            }
        });
    }

    /** The scale at which the layout fits the view. */
    protected abstract float fitScale();

    /** Places the pages at the scale, setting docWidth and docHeight. */
    protected abstract void layout(float scale);

    public void vOpen(Document doc, int page_gap, int back_color, PDFViewListener listener) {
        this.doc = doc;
        this.pageGap = page_gap;
        this.backColor = back_color;
        this.listener = listener;
        pages = new PDFVPage[doc.GetPageCount()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new PDFVPage(i);
        }
        scale = 0;
        vResize(viewWidth, viewHeight);
    }

    public void vClose() {
        scroller.forceFinished(true);
        doc = null;
        pages = new PDFVPage[0];
        listener = null;
    }

    /** Lays the pages out for the view size, at the fit scale until zoomed. */
    public void vResize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        if (doc == null || w <= 0 || h <= 0 || pages.length == 0) {
            return;
        }
        minScale = fitScale();
        maxScale = minScale * MAX_ZOOM;
        scale = scale <= 0 ? minScale : Math.max(minScale, Math.min(maxScale, scale));
        layout(scale);
        scrollTo(x, y);
    }

    /** Zooms to the scale (kept within min and max), keeping the view point (fx, fy) in place. */
    public void vSetScale(float scale, float fx, float fy) {
        if (this.scale <= 0) {
            return;
        }
        float newScale = Math.max(minScale, Math.min(maxScale, scale));
        float ratio = newScale / this.scale;
        this.scale = newScale;
        layout(newScale);
        scrollTo((x + fx) * ratio - fx, (y + fy) * ratio - fy);
    }

    public float vGetScale() {
        return scale;
    }

    public float vGetMinScale() {
        return minScale;
    }

    public float vGetMaxScale() {
        return maxScale;
    }

    public float vGetX() {
        return x;
    }

    public float vGetY() {
        return y;
    }

    /** The laid-out page, or null when there is no such page. */
    public PDFVPage vGetPage(int pageno) {
        return pageno >= 0 && pageno < pages.length ? pages[pageno] : null;
    }

    public boolean vTouchEvent(MotionEvent event) {
        if (doc == null || pages.length == 0) {
            return false;
        }
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    /** Moves on with a running fling. */
    public void vComputeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    public void vDraw(Canvas canvas) {
        if (backColor != 0) {
            canvas.drawColor(backColor);
        }
        for (PDFVPage page : pages) {
            float left = page.GetVX(x);
            float top = page.GetVY(y);
            if (left < viewWidth && top < viewHeight && left + page.width > 0 && top + page.height > 0) {
                canvas.drawRect(left, top, left + page.width, top + page.height, pagePaint);
                if (listener != null) {
                    listener.OnPDFPageDisplayed(canvas, page);
                }
            }
        }
    }

    private int maxX() {
        return Math.max(0, docWidth - viewWidth);
    }

    private int maxY() {
        return Math.max(0, docHeight - viewHeight);
    }

    private void scrollTo(float x, float y) {
        this.x = Math.max(0, Math.min(maxX(), x));
        this.y = Math.max(0, Math.min(maxY(), y));
        invalidate();
    }

    private void invalidate() {
        if (listener != null) {
            listener.OnPDFInvalidate(false);
        }
    }
}
