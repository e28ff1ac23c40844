/*
 * Plain data model of a text box annotation, reported as type TEXT. It holds the text, its size
 * and colours, and a frame kept in a Bounds object. No setter checks or limits its value; text
 * starts null and every number starts at zero.
 */
package unnamed;

/**
 * A text box: its text and style, and its frame in page units.
 */
public class TextAnnotation extends GraphicAnnotation {

    private String text;
    /**
     * Final and returned as-is by getBounds, so callers move or resize the box by changing this
     * instance in place.
     */
    private final Bounds bounds = new Bounds();
    private int textSize;
    private int textColor;
    private int fillColor;
    private int borderColor;
    private int borderWidth;

    @Override
    public AnnotationType getType() {
        return AnnotationType.TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Frame of the box in page units, top above bottom.
     */
    public static class Bounds {
        private float left;
        private float top;
        private float right;
        private float bottom;

        public void set(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        /**
         * Derived, not stored: left 10 and right 50 give width 40, and with left past right the
         * width is negative.
         */
        public float getWidth() {
            return right - left;
        }

        /**
         * Top holds the smaller value: top 20 and bottom 80 give height 60.
         */
        public float getHeight() {
            return bottom - top;
        }
    }
}
