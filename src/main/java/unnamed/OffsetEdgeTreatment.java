package unnamed;

/**
 * Delegates to another {@link EdgeTreatment} with its center shifted by a fixed offset.
 */
public final class OffsetEdgeTreatment extends EdgeTreatment {

  private final EdgeTreatment edgeTreatment;
  private final float offset;

  public OffsetEdgeTreatment(EdgeTreatment edgeTreatment, float offset) {
    this.edgeTreatment = edgeTreatment;
    this.offset = offset;
  }

  @Override
  boolean hasContent() {
    return edgeTreatment.hasContent();
  }

  @Override
  public void drawOffset(
      float length, float center, float interpolation, ShapePath shapePath) {
    // Shifts the center before delegating, e.g. center 50 with offset 10 is drawn at 40.
    edgeTreatment.drawOffset(length, center - offset, interpolation, shapePath);
  }
}
