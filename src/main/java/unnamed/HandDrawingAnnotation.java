package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A freehand drawing: segments in page units relative to the transform's translation, which
 * updateBounds keeps at the top-left corner of the drawing, scaled by the transform's scale.
 */
public class HandDrawingAnnotation extends GraphicAnnotation {

    private int color;
    private int strokeWidth;
    /**
     * Percent of full alpha, 0..100.
     */
    private int opacity;
    private Date creationDate;
    private AnnotationTransform transform = new AnnotationTransform();
    private List<Segment> segments = new ArrayList<>();
    private float width;
    private float height;

    public HandDrawingAnnotation() {
    }

    /**
     * A new, unsaved drawing with the style and transform of source and no segments.
     */
    public HandDrawingAnnotation(HandDrawingAnnotation source) {
        color = source.color;
        strokeWidth = source.strokeWidth;
        opacity = source.opacity;
        creationDate = source.creationDate;
        transform.setTranslateX(source.transform.getTranslateX());
        transform.setTranslateY(source.transform.getTranslateY());
        transform.setScaleX(source.transform.getScaleX());
        transform.setScaleY(source.transform.getScaleY());
    }

    @Override
    public AnnotationType getType() {
        return AnnotationType.PATH;
    }

    /**
     * Erasing took every segment away.
     */
    @Override
    public boolean isErasable() {
        return segments.isEmpty();
    }

    /**
     * Moves the segments so their smallest coordinates are 0, shifts the translation to keep the
     * drawing in place, and takes the size of the segments' points.
     */
    public void updateBounds() {
        if (segments.isEmpty()) {
            width = 0;
            height = 0;
            return;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Segment segment : segments) {
            for (CanvasPoint point : segment.getPoints()) {
                minX = Math.min(minX, point.getX());
                minY = Math.min(minY, point.getY());
                maxX = Math.max(maxX, point.getX());
                maxY = Math.max(maxY, point.getY());
            }
        }
        for (Segment segment : segments) {
            for (CanvasPoint point : segment.getPoints()) {
                point.set(point.getX() - minX, point.getY() - minY);
            }
        }
        translate(minX * transform.getScaleX(), minY * transform.getScaleY());
        width = maxX - minX;
        height = maxY - minY;
    }

    public void translate(float dx, float dy) {
        transform.setTranslateX(transform.getTranslateX() + dx);
        transform.setTranslateY(transform.getTranslateY() + dy);
    }

    /**
     * The points of each sub path, a new list starting at every MOVE_TO.
     */
    public List<List<CanvasPoint>> getPointLists() {
        List<List<CanvasPoint>> lists = new ArrayList<>();
        List<CanvasPoint> current = null;
        for (Segment segment : segments) {
            if (current == null || segment.getType() == Segment.SegmentType.MOVE_TO) {
                current = new ArrayList<>();
                lists.add(current);
            }
            current.addAll(segment.getPoints());
        }
        return lists;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public AnnotationTransform getTransform() {
        return transform;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Unscaled width of the segments, as of the last updateBounds.
     */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * One step of the path. Points are copied, so no two segments share one.
     */
    public static class Segment {
        public enum SegmentType {
            MOVE_TO,
            LINE_TO,
            QUAD_TO
        }

        private final SegmentType type;
        private final List<CanvasPoint> points = new ArrayList<>();

        public Segment(SegmentType type, CanvasPoint... points) {
            this.type = type;
            for (CanvasPoint point : points) {
                this.points.add(new CanvasPoint(point.getX(), point.getY()));
            }
        }

        public SegmentType getType() {
            return type;
        }

        public List<CanvasPoint> getPoints() {
            return points;
        }
    }

    /**
     * Page offset and scale of the drawing: page = scale * local + translate.
     */
    public static class AnnotationTransform {
        private float translateX;
        private float translateY;
        private float scaleX = 1;
        private float scaleY = 1;

        public float getTranslateX() {
            return translateX;
        }

        public void setTranslateX(float translateX) {
            this.translateX = translateX;
        }

        public float getTranslateY() {
            return translateY;
        }

        public void setTranslateY(float translateY) {
            this.translateY = translateY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }
    }
}
