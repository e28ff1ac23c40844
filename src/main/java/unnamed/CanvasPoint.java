package unnamed;

/**
 * A mutable point on the drawing canvas, in view or page units as the caller uses it. Equal when
 * both coordinates are equal.
 */
public class CanvasPoint {
    private float x;
    private float y;

    public CanvasPoint() {
    }

    public CanvasPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CanvasPoint && ((CanvasPoint) o).x == x && ((CanvasPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }
}
