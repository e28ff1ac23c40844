package unnamed;

/** Material's cut corner, with the size it carries readable here; -1 means it carries none. */
public class CutCornerTreatment extends com.google.android.material.shape.CutCornerTreatment {
  float size = -1;
}
