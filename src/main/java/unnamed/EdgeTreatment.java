package unnamed;

/** Draws one edge of a shape into a {@link ShapePath}; this default draws a straight line. */
public class EdgeTreatment {

  /** Whether the edge draws more than the straight line; the straight default does not. */
  boolean hasContent() {
    return false;
  }

  /** Draws the edge from (0, 0) to (length, 0); center and interpolation are for subclasses. */
  public void drawOffset(float length, float center, float interpolation, ShapePath shapePath) {
    shapePath.lineTo(length, 0);
  }
}
