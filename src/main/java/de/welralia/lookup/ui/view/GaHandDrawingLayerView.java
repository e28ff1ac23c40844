/*
 * Turns touch input into a freehand stroke annotation, then renders, selects, erases and scales it
 * on a page view. While drawing, beginStroke, extendStroke and endStroke append MOVE_TO, LINE_TO
 * and QUAD_TO segments in page coordinates relative to the annotation's translate origin, and
 * lastPoint holds the previous pointer position in view space. buildPath turns the segments into
 * cachedPath, which buildTransformedPath maps to view space with the annotation transform and the
 * page scale. drawContent draws that path directly while drawing and otherwise through a cached
 * bitmap that onSelect discards.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;

import de.welralia.lookup.R;
import unnamed.GraphicAnnotation;
import unnamed.CanvasPoint;
import unnamed.DrawingSettings;
import unnamed.HandDrawingAnnotation;
import unnamed.HandDrawingAnnotation.Segment;
import unnamed.HandDrawingAnnotation.Segment.SegmentType;

/**
 * Each instance edits the single HandDrawingAnnotation returned by getAnnotation, which
 * beginStroke creates on the first touch when none is set yet.
 */
public class GaHandDrawingLayerView extends GaLayerView<HandDrawingAnnotation> {

    private Paint strokePaint;
    private Paint selectionPaint;

    /**
     * Annotation-local Path built from the segments alone, without any transform; translate and
     * scale are applied per draw by a Matrix, so moveBy and scaleTo leave it valid, but every
     * change to the segment list must rebuild it, as the touch handlers do after adding or
     * erasing.
     */
    private Path cachedPath;
    /**
     * Rendered stroke used outside drawing mode; it is created at the bounds size of that moment
     * and then stretched into the current bounds on each draw, and it is replaced only when null
     * (after onSelect) or while scaling.
     */
    private Bitmap cachedBitmap;
    /**
     * Page scale at which cachedBitmap was first rendered; scaling re-renders at this scale rather
     * than the current one, so the bitmap resolution stays fixed during the gesture.
     */
    private float cachedScale;

    /**
     * Previous pointer position in view coordinates; null means no stroke is in progress, which
     * makes extendStroke start a new one and endStroke do nothing.
     */
    private CanvasPoint lastPoint;
    /**
     * Non-null once the current stroke has produced its first LINE_TO, so later moves emit QUAD_TO
     * segments; reset to null whenever the stroke ends or leaves the page.
     */
    private CanvasPoint quadAnchor;

    /*
     * Constructor
     */

    public GaHandDrawingLayerView(Context context) {
        super(context);

        // stroke paint
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Round joins and caps make the short mark written by endStroke, and the joins between
        // short segments, render as rounded shapes rather than squared ends.
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // selection paint
        selectionPaint = new Paint();
        selectionPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setColor(ContextCompat.getColor(getContext(), R.color.quite_transparent_red));
    }

    // adds a segment to the path; returns false if no segment was added because the distance
    // between the last point and the pointer is too small
    private boolean extendStroke(float pointerX, float pointerY) {
        // Each accepted move emits one segment that ends at the midpoint between the previous
        // pointer and the current one. Example: lastPoint (100,100) and pointer (110,100) give end
        // point (105,100); pointer (103,102) differs by less than 4 view pixels on both axes, so
        // the method returns false and nothing is added or redrawn.
        boolean segmentAdded = false;

        if (lastPoint != null) {

            // check if pointer is still on page
            if (!getCoordsConverter().isOnPage(pointerX, pointerY)) {
                // pointer left the page: stop the current stroke
                lastPoint = null;
                quadAnchor = null;
                return true;
            }

            float deltaX = Math.abs(pointerX - lastPoint.getX());
            float deltaY = Math.abs(pointerY - lastPoint.getY());

            float tolerance = 4.0f;
            if (deltaX < tolerance && deltaY < tolerance) {
                // do not create segment, when the current xy difference is too small
                return false;
            }

            CanvasPoint endPoint = new CanvasPoint((lastPoint.getX() + pointerX) / 2, (lastPoint.getY() + pointerY) / 2);
            // to page coords
            CanvasPoint pageEndPoint = getCoordsConverter().convertPoint(endPoint);
            // Subtracting the annotation's translate, without dividing by its scale, stores the
            // point relative to the origin set by beginStroke.
            CanvasPoint annotationEndPoint = new CanvasPoint(pageEndPoint.getX() - getAnnotation().getTransform().getTranslateX(),
                    pageEndPoint.getY() - getAnnotation().getTransform().getTranslateY());

            // to page coords
            CanvasPoint pageLastPoint = getCoordsConverter().convertPoint(lastPoint);
            CanvasPoint annotationLastPoint = new CanvasPoint(pageLastPoint.getX() - getAnnotation().getTransform().getTranslateX(),
                    pageLastPoint.getY() - getAnnotation().getTransform().getTranslateY());

            if (getAnnotation() != null) {
                Segment segment;
                // The first move after a MOVE_TO draws a straight LINE_TO to a midpoint, so each
                // later QUAD_TO starts and ends on midpoints and consecutive curves join there.
                if (quadAnchor == null) {
                    segment = new Segment(SegmentType.LINE_TO, annotationEndPoint);
                    quadAnchor = new CanvasPoint(endPoint.getX(), endPoint.getY());
                } else {
                    // The stored order is control point first, end point second, which is the
                    // order buildPath passes to Path.quadTo.
                    segment = new Segment(SegmentType.QUAD_TO, annotationLastPoint, annotationEndPoint);
                    quadAnchor.set(endPoint.getX(), endPoint.getY());
                }
                getAnnotation().getSegments().add(segment);

                // lastPoint keeps the raw pointer rather than the midpoint, because the next
                // QUAD_TO uses it as its control point.
                lastPoint.set(pointerX, pointerY);
            }
            segmentAdded = true;
        } else {
            // no stroke started yet, handle as ACTION_DOWN
            beginStroke(pointerX, pointerY);
        }

        return segmentAdded;
    }

    /**
     * Starts a sub path with a MOVE_TO at the touch point and returns true even when the touch
     * lands off the page, in which case lastPoint stays null. On the first stroke it creates the
     * annotation and sets its translate to the touch point in page coordinates, so that MOVE_TO
     * lands at (0,0); later strokes keep that origin. The graphic controller is notified after the
     * segment is added.
     */
    private boolean beginStroke(float pointerX, float pointerY) {
        if (!getCoordsConverter().isOnPage(pointerX, pointerY)) {
            // do nothing when pointer started outside of page
            return true;
        }

        float pagePointerX = getCoordsConverter().viewXToPage(pointerX);
        float pagePointerY = getCoordsConverter().viewYToPage(pointerY);

        lastPoint = new CanvasPoint(pointerX, pointerY);

        // init annotation
        if (getAnnotation() == null) {
            HandDrawingAnnotation ann = new HandDrawingAnnotation();
            setAnnotation(ann);
            ann.setCreationDate(Calendar.getInstance().getTime());
            ann.getTransform().setTranslateX(pagePointerX);
            ann.getTransform().setTranslateY(pagePointerY);
        }

        // segment coordinates relative to the annotation origin
        float segmentX = pagePointerX - getAnnotation().getTransform().getTranslateX();
        float segmentY = pagePointerY - getAnnotation().getTransform().getTranslateY();

        Segment pathSegment = new Segment(SegmentType.MOVE_TO, new CanvasPoint(segmentX, segmentY));
        getAnnotation().getSegments().add(pathSegment);
        getGraphicController().onAnnotationChanged(getAnnotation());

        return true;
    }

    /**
     * Tests the touch against the segment's axis-aligned bounding box grown by threshold on every
     * side, not against the distance to the line; passing one point twice tests a square of side 2
     * * threshold. For a diagonal from (0,0) to (100,100) with threshold 6, the point (90,10) also
     * counts as near.
     */
    private boolean isNearSegment(CanvasPoint left, CanvasPoint right, float x, float y, float threshold) {
        RectF box = new RectF(Math.min(left.getX(), right.getX()) - threshold,
                Math.min(left.getY(), right.getY()) - threshold,
                Math.max(left.getX(), right.getX()) + threshold,
                Math.max(left.getY(), right.getY()) + threshold);
        return box.contains(x, y);
    }

    /**
     * Applies the annotation's scale and translate to a local point to get page coordinates, then
     * converts those to view coordinates; hit testing and erasing use it to compare segment points
     * with touch positions.
     */
    private CanvasPoint annotationToView(CanvasPoint origPoint) {
        float translationX  = getAnnotation().getTransform().getTranslateX();
        float translationY  = getAnnotation().getTransform().getTranslateY();
        float scaleX = getAnnotation().getTransform().getScaleX();
        float scaleY = getAnnotation().getTransform().getScaleY();

        float viewX = getCoordsConverter().pageXToView(scaleX * origPoint.getX() + translationX);
        float viewY = getCoordsConverter().pageYToView(scaleY * origPoint.getY() + translationY);
        return new CanvasPoint(viewX, viewY);
    }

    /**
     * Copies the current DrawingSettings colour, thickness and opacity onto the annotation;
     * drawContent calls it on every frame while drawing, so a settings change restyles the whole
     * stroke in progress.
     */
    private void applyDefaultStyle() {
        HandDrawingAnnotation annotation = getAnnotation();
        int color = DrawingSettings.getInstance().getDrawingColor();
        int thickness = DrawingSettings.getInstance().getDrawingThickness();
        int opacity = DrawingSettings.getInstance().getDrawingOpacity();
        annotation.setColor(color);
        annotation.setStrokeWidth(thickness);
        annotation.setOpacity(opacity);
    }

    /**
     * Replays the segments in order, reading any missing point as 0. A QUAD_TO passes its first
     * stored point as the control point and its second as the end point of Path.quadTo.
     */
    private Path buildPath(HandDrawingAnnotation ann) {
        Path path = new Path();
        for (int i = 0; i < ann.getSegments().size(); i++) {
            Segment pathSegment = ann.getSegments().get(i);
            float endPointX = 0f;
            float endPointY = 0f;
            float controlPointX = 0f;
            float controlPointY = 0f;
            if (pathSegment.getPoints().size() > 0) {
                endPointX = pathSegment.getPoints().get(0).getX();
                endPointY = pathSegment.getPoints().get(0).getY();
            }
            if (pathSegment.getPoints().size() > 1) {
                controlPointX = pathSegment.getPoints().get(1).getX();
                controlPointY = pathSegment.getPoints().get(1).getY();
            }

            switch (pathSegment.getType()) {
                case MOVE_TO:
                    path.moveTo(endPointX, endPointY);
                    break;
                case LINE_TO:
                    path.lineTo(endPointX, endPointY);
                    break;
                case QUAD_TO:
                    path.quadTo(endPointX, endPointY, controlPointX, controlPointY);
                    break;
            }
        }
        return path;
    }

    /**
     * Copies cachedPath, building it from getAnnotation when null, and maps it with one matrix:
     * scale by the annotation scale times the page scale about the origin, then translate to the
     * view position of the annotation origin. Example: annotation scale 1, page scale 2 and an
     * origin at view (50,80) map local (10,5) to (70,90).
     */
    private Path buildTransformedPath(HandDrawingAnnotation ann) {
        CoordsConverter transformer = getCoordsConverter();
        float scale = transformer.getPageScale();

        if (cachedPath == null) {
            cachedPath = buildPath(getAnnotation());
        }

        HandDrawingAnnotation.AnnotationTransform annotationTransform = ann.getTransform();
        float transX = transformer.pageXToView(annotationTransform.getTranslateX());
        float transY = transformer.pageYToView(annotationTransform.getTranslateY());

        float sx = annotationTransform.getScaleX();
        float sy = annotationTransform.getScaleY();

        Path path = new Path(cachedPath);
        Matrix matrix = new Matrix();

        matrix.postScale(sx * scale, sy * scale, 0, 0);
        matrix.postTranslate(transX, transY);

        path.transform(matrix);

        return path;
    }

    /**
     * Same mapping as buildTransformedPath, but a scale passed in by the caller replaces the
     * current page scale; drawContent passes cachedScale so the rescaled bitmap keeps the
     * resolution of the first rendering.
     */
    private Path buildScaledPath(HandDrawingAnnotation ann, float scale) {
        CoordsConverter transformer = getCoordsConverter();

        if (cachedPath == null) {
            cachedPath = buildPath(getAnnotation());
        }

        HandDrawingAnnotation.AnnotationTransform annotationTransform = ann.getTransform();
        float transX = transformer.pageXToView(annotationTransform.getTranslateX());
        float transY = transformer.pageYToView(annotationTransform.getTranslateY());

        float sx = annotationTransform.getScaleX();
        float sy = annotationTransform.getScaleY();

        Path path = new Path(cachedPath);
        Matrix matrix = new Matrix();

        matrix.postScale(sx * scale, sy * scale, 0, 0);
        matrix.postTranslate(transX, transY);

        path.transform(matrix);

        return path;
    }

    /**
     * Returns false without changes when no stroke is active, for example after the pointer left
     * the page. Otherwise it ends the stroke and appends a final LINE_TO to the release point in
     * origin-relative page coordinates.
     */
    private boolean endStroke(float pointerX, float pointerY) {
        if (lastPoint == null) {
            return false; // no stroke in progress
        }

        lastPoint = null;
        quadAnchor = null;

        if (getAnnotation() != null) {
            float pagePointerX = getCoordsConverter().viewXToPage(pointerX); // to page coords
            float pagePointerY = getCoordsConverter().viewYToPage(pointerY); // to page coords

            // segment coordinates relative to the annotation origin
            float segmentX = pagePointerX - getAnnotation().getTransform().getTranslateX();
            float segmentY = pagePointerY - getAnnotation().getTransform().getTranslateY();

            Segment pathSegment = new Segment(SegmentType.LINE_TO,
                    new CanvasPoint(segmentX, segmentY));

            List<Segment> pathData = getAnnotation().getSegments();
            // The list has at least one entry here, because lastPoint is set only by beginStroke,
            // which adds a MOVE_TO in the same call.
            Segment lastSegment = pathData.get(pathData.size() - 1);

            // A tap without qualifying moves leaves a lone MOVE_TO at the release point, which
            // draws nothing. Example: a release at (10,5) rewrites it as MOVE_TO (9.5,5), followed
            // by a QUAD_TO through (9.5,5) to (10,5) and a LINE_TO to (10.5,5), a one-unit line
            // that the round caps draw as a dot.
            if (lastSegment.getType() == SegmentType.MOVE_TO
                    && lastSegment.getPoints().get(0).equals(pathSegment.getPoints().get(0))) {
                // there was no whole segment between the last and this pointer event before,
                // so the MOVE_TO has to be followed by a QUAD_TO which shows a small partial
                // line

                float disturbance = 0.5f;
                float dotStartX = segmentX - disturbance;
                float dotStartY = segmentY;
                float dotEndX = segmentX;
                float dotEndY = segmentY;

                // correct last entry, because we can not draw just a MOVE_TO
                pathData.set(pathData.size() - 1, new Segment(
                        SegmentType.MOVE_TO,
                        new CanvasPoint(dotStartX, dotStartY)
                ));

                pathData.add(new Segment(
                        SegmentType.QUAD_TO,
                        new CanvasPoint(dotStartX, dotStartY), new CanvasPoint(dotEndX, dotEndY)
                ));
                // correct the x for last line segment
                segmentX += disturbance;

                // use an altered end point
                pathSegment = new Segment(
                        SegmentType.LINE_TO,
                        new CanvasPoint(segmentX, dotStartY)
                );
            }
            pathData.add(pathSegment);
        }
        return true;
    }

    /*
     * render
     */

    @Override
    protected void drawContent(Canvas canvas) {

        // While drawing, the style follows the live settings; the bounds are computed afterwards,
        // so they use the current stroke width.
        if (isDrawing()) {
            applyDefaultStyle();
        }

        RectF bounds = getAnnotationBounds();

        if (getSelectionType() == SelectionType.SELECTED) {
            canvas.drawRect(bounds, selectionPaint);
        }

        // set up stroke paint
        HandDrawingAnnotation ann = getAnnotation();

        int argb = ann.getColor();
        // Forces full alpha on the stored colour so that only the opacity value controls
        // transparency. Example: opacity 50 gives round(50 * 255 / 100) = 128 as the paint alpha.
        argb = argb | 0xFF000000;

        int strokeAlpha = ann.getOpacity();
        int finalAlpha = Color.argb(Math.round(strokeAlpha * (float) Color.alpha(argb) / (float) 100),
                Color.red(argb), Color.green(argb), Color.blue(argb));

        strokePaint.setColor(finalAlpha);
        // The stroke width is stored in page units and is multiplied by the page scale to match
        // the view-space path.
        strokePaint.setStrokeWidth(ann.getStrokeWidth() * getCoordsConverter().getPageScale());

        // render current path
        Path path = buildTransformedPath(getAnnotation());

        // Drawing straight to the canvas shows each new segment at once; the bitmap route serves
        // strokes outside drawing mode.
        if (isDrawing()) {
            // when Drawing, always draw to canvas
            canvas.drawPath(path, strokePaint);
        } else {
            float left = bounds.left;
            float top = bounds.top;

            if (cachedBitmap == null) {
                // bitmap does not exist, create it new
                // bitmap has pixel coordinates
                cachedBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(cachedBitmap);
                bitmapCanvas.translate(-left, -top); // the bounds' top-left corner at the bitmap's origin

                bitmapCanvas.drawPath(path, strokePaint);

                cachedScale = getCoordsConverter().getPageScale();
            } else if (isScaling()) {
                // apply transformation
                Path scaledPath = buildScaledPath(getAnnotation(), cachedScale);
                RectF scaledBounds = computeScaledBounds(scaledPath, cachedScale);

                cachedBitmap = Bitmap.createBitmap((int) scaledBounds.width(), (int) scaledBounds.height(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(cachedBitmap);

                // adjust strokePaint to match the cached scale
                strokePaint.setStrokeWidth(ann.getStrokeWidth() * cachedScale);
                bitmapCanvas.translate(-scaledBounds.left, -scaledBounds.top); // the scaled bounds' top-left corner at the bitmap's origin

                bitmapCanvas.drawPath(scaledPath, strokePaint);

            }
            // draw the cached bitmap into the annotation bounds
            Rect targetRect = new Rect();
            bounds.roundOut(targetRect);
            // The bitmap is stretched into the current bounds, rounded outward; when the page
            // scale has changed since rendering, this resamples the bitmap instead of redrawing
            // the path.
            canvas.drawBitmap(cachedBitmap, null, targetRect, null);
        }
    }

    /*
     * public
     */

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Returns the bounds of the transformed path in view coordinates, padded by half the scaled
     * stroke width on every side so that round caps and thick lines fit. Example: stroke 4 at page
     * scale 2 pads 4 pixels.
     */
    @Override
    protected RectF getAnnotationBounds() {
        float strokeWidth = getAnnotation().getStrokeWidth() * getCoordsConverter().getPageScale();
        Path path = buildTransformedPath(getAnnotation());
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float strokeWidthRadius = (strokeWidth / 2f);
        return new RectF(bounds.left - strokeWidthRadius,
                bounds.top - strokeWidthRadius,
                bounds.right + strokeWidthRadius,
                bounds.bottom + strokeWidthRadius);
    }

    /**
     * Routes a drawing gesture to the three stroke methods. After a move or release that reports a
     * change, cachedPath is rebuilt from the whole segment list and the view is invalidated; the
     * return value tells the caller whether the event was used.
     */
    @Override
    protected boolean onDrawingTouch(MotionEvent event) {
        float ex = event.getX();
        float ey = event.getY();

        boolean redrawPath = false;

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                return beginStroke(ex, ey);

            case MotionEvent.ACTION_MOVE:

                redrawPath = extendStroke(ex, ey);
                if (redrawPath) {
                    cachedPath = buildPath(getAnnotation());
                    invalidate();
                }
                return redrawPath;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                redrawPath = endStroke(ex, ey);
                if (redrawPath) {
                    cachedPath = buildPath(getAnnotation());
                    invalidate();
                }
                return redrawPath;
        }
        return false;
    }

    /**
     * Acts as an eraser: a sub path is removed whole when the touch is near one of its end points,
     * or near the straight connection between two consecutive end points. The threshold is half
     * the scaled stroke width plus 2 pixels; stroke 4 at page scale 2 gives 6.
     */
    @Override
    public boolean onSelectedTouch(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        HandDrawingAnnotation ann = getAnnotation();
        getResources().getDimensionPixelSize(R.dimen.selection_border_width);
        float stroke = ann.getStrokeWidth();
        float pageScale = getCoordsConverter().getPageScale();
        float threshold = stroke * pageScale / 2f + 2;

        List<Segment> segmentPaths = ann.getSegments();
        int segmentListSize = segmentPaths.size();
        boolean erased = false;
        int removed = 0;
        int subPathLength = 0; // segments of the current sub path before the current one

        for (int i = 0; i < segmentListSize; i++) {
            // removed counts the entries already cleared, so index maps the loop position i onto
            // the shrinking list.
            int index = i - removed; // decrease index if entries have been removed
            Segment pathSegment1 = segmentPaths.get(index);
            Segment pathSegment2 = (i < segmentListSize - 1) ? segmentPaths.get(index + 1) : null;

            CanvasPoint view1 = annotationToView(pathSegment1.getPoints().get(pathSegment1.getPoints().size() - 1));
            CanvasPoint view2 = null;
            if (pathSegment2 != null) {
                view2 = annotationToView(pathSegment2.getPoints().get(pathSegment2.getPoints().size() - 1));
            }

            // The sub path ends here when no segment follows or when the next one opens a new sub
            // path with MOVE_TO.
            if (view2 == null || pathSegment2.getType() == SegmentType.MOVE_TO) {
                // end of the current sub path:
                // either pathSegment2 == null (end of list) or pathSegment2 starts a new sub path

                // no line to the next point
                if (!erased && isNearSegment(view1, view1, touchX, touchY, threshold)) {
                    erased = true;
                }

                if (erased) {
                    // remove the whole sub path
                    segmentPaths.subList(index - subPathLength, index + 1).clear();
                    subPathLength++;
                    removed += subPathLength;
                    erased = false;
                }
                subPathLength = 0;
            } else {
                // check the straight line between the last points of pathSegment1 and pathSegment2
                if (!erased && isNearSegment(view1, view2, touchX, touchY, threshold)) {
                    erased = true;
                }
                subPathLength++;
            }
        }

        // A changed list size is the only sign of an erase; bounds, cachedPath and the selection
        // state, which also drops the bitmap, are then refreshed.
        if (segmentPaths.size() != segmentListSize) {
            getAnnotation().updateBounds();
            cachedPath = buildPath(getAnnotation());
            onSelect();
            invalidate();
            return true;
        }

        return false;
    }

    /**
     * Reports a hit when the touch is near the straight connection between consecutive points of
     * any point list. It uses the same bounding-box test as erasing, with the selection border
     * dimension added to half the scaled stroke width.
     */
    @Override
    public TouchResult hitTest(float touchX, float touchY) {
        HandDrawingAnnotation ann = getAnnotation();
        int distance = getResources().getDimensionPixelSize(R.dimen.selection_border_width);
        float stroke = ann.getStrokeWidth();
        float pageScale = getCoordsConverter().getPageScale();
        float threshold = stroke * pageScale / 2f + distance;

        for (List<CanvasPoint> points : ann.getPointLists()) {
            for (int p = 1; p < points.size(); p++) {
                CanvasPoint point1 = annotationToView(points.get(p - 1));
                CanvasPoint point2 = annotationToView(points.get(p));
                if (isNearSegment(point1, point2, touchX, touchY, threshold)) {
                    return TouchResult.SELECTED;
                }
            }
        }
        return TouchResult.NONE;
    }

    /**
     * Grows the rectangle by half the unscaled stroke width, then reports whether any stored
     * segment point, mapped to page coordinates with the annotation scale and translate, lies
     * inside it; a line that crosses the rectangle without a stored point inside does not count.
     */
    @Override
    public boolean intersectsRect(RectF rect) {
        HandDrawingAnnotation ann = getAnnotation();
        float stroke = ann.getStrokeWidth();
        rect = new RectF(rect.left - stroke / 2f,
                rect.top - stroke / 2f,
                rect.right + stroke / 2f,
                rect.bottom + stroke / 2f);

        float translateX = getAnnotation().getTransform().getTranslateX();
        float translateY = getAnnotation().getTransform().getTranslateY();
        float scaleX = getAnnotation().getTransform().getScaleX();
        float scaleY = getAnnotation().getTransform().getScaleY();

        for (Segment segment : getAnnotation().getSegments()) {
            for (CanvasPoint point : segment.getPoints()) {
                if (rect.contains(scaleX * point.getX() + translateX,
                        scaleY * point.getY() + translateY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * callbacks
     */

    @Override
    public void moveBy(float deltaX, float deltaY) {
        // Moving changes only the annotation's transform, so cachedPath stays valid.
        getAnnotation().translate(deltaX, deltaY);
    }

    /**
     * Resizes from a dragged handle by turning the page-space drag delta into new scale factors
     * relative to the annotation's width and height; left and top handles also shift the
     * translate, so the opposite edge stays in place. Example: width 100, scale 1 and a drag delta
     * of 20 give scale 1.2 on CENTER_RIGHT, and on CENTER_LEFT give 0.8 with translateX raised by
     * 20.
     */
    @Override
    public void scaleTo(ScalingHandleType handleType, CanvasPoint moveSource, float moveTargetX, float moveTargetY) {
        HandDrawingAnnotation ann = getAnnotation();

        float deltaX = getCoordsConverter().viewXToPage(moveTargetX) - getCoordsConverter().viewXToPage(moveSource.getX());
        float deltaY = getCoordsConverter().viewYToPage(moveTargetY) - getCoordsConverter().viewYToPage(moveSource.getY());

        float left = ann.getTransform().getTranslateX();
        float top = ann.getTransform().getTranslateY();
        float width = ann.getWidth();
        float height = ann.getHeight();

        float scaleX = ann.getTransform().getScaleX();
        float scaleY = ann.getTransform().getScaleY();

        switch (handleType) {
            case TOP_LEFT:
                ann.getTransform().setScaleX(((-deltaX) + scaleX * width) / width);
                ann.getTransform().setScaleY(((-deltaY) + scaleY * height) / height);
                ann.getTransform().setTranslateX(left + deltaX);
                ann.getTransform().setTranslateY(top + deltaY);
                break;
            case TOP_RIGHT:
                ann.getTransform().setScaleX((deltaX + scaleX * width) / width);
                ann.getTransform().setScaleY(((-deltaY) + scaleY * height) / height);
                ann.getTransform().setTranslateY(top + deltaY);
                break;
            case TOP_CENTER:
                ann.getTransform().setScaleY(((-deltaY) + scaleY * height) / height);
                ann.getTransform().setTranslateY(top + deltaY);
                break;
            case CENTER_LEFT:
                ann.getTransform().setScaleX(((-deltaX) + scaleX * width) / width);
                ann.getTransform().setTranslateX(left + deltaX);
                break;
            case CENTER_RIGHT:
                ann.getTransform().setScaleX((deltaX + scaleX * width) / width);
                break;
            case BOTTOM_LEFT:
                ann.getTransform().setScaleX(((-deltaX) + scaleX * width) / width);
                ann.getTransform().setScaleY((deltaY + scaleY * height) / height);
                ann.getTransform().setTranslateX(left + deltaX);
                break;
            case BOTTOM_RIGHT:
                // BOTTOM_RIGHT sets the x scale and then continues into BOTTOM_CENTER to set the y
                // scale.
                ann.getTransform().setScaleX((deltaX + scaleX * width) / width);
                // falls through
            case BOTTOM_CENTER:
                ann.getTransform().setScaleY((deltaY + scaleY * height) / height);
                break;
        }
    }

    /**
     * Dropping the bitmap makes drawContent render a fresh one at the current bounds and page
     * scale.
     */
    @Override
    public void onSelect() {
        super.onSelect();
        cachedBitmap = null;
    }

    /**
     * Ends drawing mode and returns the annotation once a stroke has created it; returns null when
     * nothing was drawn.
     */
    @Override
    public HandDrawingAnnotation createAnnotation() {
        boolean annotationCreated = false;
        GraphicAnnotation annot = getAnnotation();

        if (annot != null) {
            setDrawingState(false);
            annotationCreated = true;
        }

        return annotationCreated ? getAnnotation() : null;
    }

    /**
     * Pads like getAnnotationBounds, but scales the stroke width by the given scale so that it
     * matches a path built by buildScaledPath.
     */
    protected RectF computeScaledBounds(Path path, float scale) {
        float strokeWidth = getAnnotation().getStrokeWidth() * scale;
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float strokeWidthRadius = (strokeWidth / 2f);
        return new RectF(bounds.left - strokeWidthRadius,
                bounds.top - strokeWidthRadius,
                bounds.right + strokeWidthRadius,
                bounds.bottom + strokeWidthRadius);
    }
}
