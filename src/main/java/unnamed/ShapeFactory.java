package unnamed;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;

/** Creates the corner treatment for a corner family and the default corner and edge. */
final class ShapeFactory {

  private ShapeFactory() {}

  /** A rounded or cut corner for {@link CornerFamily} ROUNDED or CUT; other values the default. */
  static CornerTreatment createCorner(int cornerFamily) {
    switch (cornerFamily) {
      case CornerFamily.ROUNDED:
        return new RoundedCornerTreatment();
      case CornerFamily.CUT:
        return new CutCornerTreatment();
      default:
        return createDefaultCorner();
    }
  }

  static CornerTreatment createDefaultCorner() {
    return new RoundedCornerTreatment();
  }

  static EdgeTreatment createDefaultEdge() {
    return new EdgeTreatment();
  }
}
