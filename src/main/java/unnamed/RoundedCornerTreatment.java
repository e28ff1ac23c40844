package unnamed;

/** Material's rounded corner, with the size it carries readable here; -1 means it carries none. */
public class RoundedCornerTreatment
    extends com.google.android.material.shape.RoundedCornerTreatment {
  float size = -1;
}
