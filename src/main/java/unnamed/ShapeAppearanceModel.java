/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments. A model
 * comes from the no-arg constructor, a builder, or theme and XML attributes, where per-corner
 * values override shared ones. The with- and transform- methods never change a model. They copy it
 * into a builder, change the sizes and build a new model that shares the untouched treatment and
 * size objects with the original.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.RelativeCornerSize;

public class ShapeAppearanceModel {

  /**
   * Read directly by ShapeAppearanceBuilder(ShapeAppearanceModel) when it copies a model.
   */
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;

  CornerSize topLeftSize;
  CornerSize topRightSize;
  CornerSize bottomRightSize;
  CornerSize bottomLeftSize;

  EdgeTreatment topEdge;
  EdgeTreatment rightEdge;
  EdgeTreatment bottomEdge;
  EdgeTreatment leftEdge;

  /**
   * Supplies the per-corner mapping for transformCornerSizes, which calls it once for each of the
   * four sizes.
   */
  public interface CornerSizeTransform {
    CornerSize apply(CornerSize cornerSize);
  }

  public static final CornerSize DEFAULT_CORNER_SIZE = new RelativeCornerSize(0.5f);

  /**
   * Zero-size absolute corners with the factory's default corner and edge treatments. The
   * builder's no-arg constructor uses the same defaults.
   */
  public ShapeAppearanceModel() {
    topLeftCorner = ShapeFactory.createDefaultCorner();
    topRightCorner = ShapeFactory.createDefaultCorner();
    bottomRightCorner = ShapeFactory.createDefaultCorner();
    bottomLeftCorner = ShapeFactory.createDefaultCorner();

    topLeftSize = new AbsoluteCornerSize(0);
    topRightSize = new AbsoluteCornerSize(0);
    bottomRightSize = new AbsoluteCornerSize(0);
    bottomLeftSize = new AbsoluteCornerSize(0);

    topEdge = ShapeFactory.createDefaultEdge();
    rightEdge = ShapeFactory.createDefaultEdge();
    bottomEdge = ShapeFactory.createDefaultEdge();
    leftEdge = ShapeFactory.createDefaultEdge();
  }

  /**
   * Takes the builder's twelve current references, so later setter calls on the builder leave this
   * model unchanged.
   */
  private ShapeAppearanceModel(ShapeAppearanceBuilder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;

    topLeftSize = builder.topLeftSize;
    topRightSize = builder.topRightSize;
    bottomRightSize = builder.bottomRightSize;
    bottomLeftSize = builder.bottomLeftSize;

    topEdge = builder.topEdge;
    rightEdge = builder.rightEdge;
    bottomEdge = builder.bottomEdge;
    leftEdge = builder.leftEdge;
  }

  public static ShapeAppearanceBuilder builder() {
    return new ShapeAppearanceBuilder();
  }

  public static ShapeAppearanceBuilder builderFromStyle(
      Context context, int theme, int shapeAppearanceResourceId) {
    // The default corner size of 0 becomes AbsoluteCornerSize(0), so any corner without a size
    // attribute gets size 0.
    return builderFromStyleWithCorner(context, theme, shapeAppearanceResourceId, 0);
  }

  private static ShapeAppearanceBuilder builderFromStyleWithCorner(
      Context context,
      int theme,
      int shapeAppearanceResourceId,
      int defaultCornerSize) {
    return builderFromStyleWithCornerSize(
        context, theme, shapeAppearanceResourceId, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * A corner's family falls back from its own attribute to cornerFamily, then to 0. Its size falls
   * back from its own attribute to cornerSize, then to defaultCornerSize. Example: cornerSize 8dp
   * with cornerSizeTopLeft 50% gives a relative 0.5 at top-left and 8dp, in pixels, at the other
   * three corners.
   */
  private static ShapeAppearanceBuilder builderFromStyleWithCornerSize(
      Context context,
      int theme,
      int shapeAppearanceResourceId,
      CornerSize defaultCornerSize) {
    // If an overlay style is set, wrap the context with the theme and read the overlay instead.
    if (shapeAppearanceResourceId != 0) {
      context = new ContextThemeWrapper(context, theme);
      theme = shapeAppearanceResourceId;
    }

    // With no overlay, the original context reads theme itself as the style resource.
    TypedArray attributes = context.obtainStyledAttributes(theme, R.styleable.ShapeAppearance);
    try {
      // Corner family applied to all corners as fallback.
      int cornerFamily = attributes.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
      // Individual corner families take priority over all corners family.
      int cornerFamilyTopLeft =
          attributes.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight =
          attributes.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomRight =
          attributes.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      int cornerFamilyBottomLeft =
          attributes.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

      // Corner size applied to all corners as fallback.
      CornerSize cornerSize =
          getCornerSize(attributes, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
      // Individual corner sizes take priority over the corner size sizes.
      CornerSize cornerSizeTopLeft =
          getCornerSize(attributes, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight =
          getCornerSize(attributes, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight =
          getCornerSize(attributes, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft =
          getCornerSize(attributes, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

      // Each corner's treatment is set before its size, so the resolved size replaces any size the
      // new treatment carries.
      return new ShapeAppearanceBuilder()
          .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
          .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
          .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
          .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      // Recycled in finally so the TypedArray is released even when reading or building throws.
      attributes.recycle();
    }
  }

  public static ShapeAppearanceBuilder builderFromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    return builderFromAttributesWithCorner(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  public static ShapeAppearanceBuilder builderFromAttributesWithCorner(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      int defaultCornerSize) {
    return builderFromAttributesWithCornerSize(
        context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Reads only the shapeAppearance and shapeAppearanceOverlay resource ids and recycles that
   * array. It then resolves the shape by reading the overlay style against a theme of
   * shapeAppearance, or shapeAppearance alone when the overlay id is 0.
   */
  public static ShapeAppearanceBuilder builderFromAttributesWithCornerSize(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      CornerSize defaultCornerSize) {
    TypedArray attributes =
        context.obtainStyledAttributes(
            attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
    int shapeAppearanceThemeOverlay =
        attributes.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayId =
        attributes.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    attributes.recycle();

    return builderFromStyleWithCornerSize(
        context, shapeAppearanceThemeOverlay, shapeAppearanceOverlayId, defaultCornerSize);
  }

  /**
   * Missing attributes, and types other than dimension or fraction, give defaultValue. A dimension
   * becomes whole pixels for the current display metrics. A fraction becomes a relative size
   * against base 1, so "50%" gives RelativeCornerSize(0.5f).
   */
  private static CornerSize getCornerSize(
      TypedArray attributes, int index, CornerSize defaultValue) {
    TypedValue value = attributes.peekValue(index);
    if (value == null) {
      return defaultValue;
    } else if (value.type == TypedValue.TYPE_DIMENSION) {
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(
              value.data, attributes.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    } else {
      return defaultValue;
    }
  }

  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  public CornerSize getBottomLeftSize() {
    return bottomLeftSize;
  }

  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  public CornerSize getBottomRightSize() {
    return bottomRightSize;
  }

  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  public CornerSize getTopLeftSize() {
    return topLeftSize;
  }

  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  public CornerSize getTopRightSize() {
    return topRightSize;
  }

  /**
   * True only when all four edges are exactly EdgeTreatment (a subclass fails), all four sizes
   * resolve to the same float for these bounds, and all four corners are RoundedCornerTreatment.
   */
  public boolean isRoundRect(RectF bounds) {
    boolean hasDefaultEdges =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);

    // Sizes are compared after resolving against bounds, so an absolute and a relative size count
    // as equal whenever they yield exactly the same float here.
    float cornerSize = topLeftSize.getCornerSize(bounds);
    boolean hasEqualCornerSizes =
        topRightSize.getCornerSize(bounds) == cornerSize
            && bottomLeftSize.getCornerSize(bounds) == cornerSize
            && bottomRightSize.getCornerSize(bounds) == cornerSize;
    boolean hasDefaultCorners =
        topRightCorner instanceof RoundedCornerTreatment
            && topLeftCorner instanceof RoundedCornerTreatment
            && bottomRightCorner instanceof RoundedCornerTreatment
            && bottomLeftCorner instanceof RoundedCornerTreatment;

    return hasDefaultEdges
        && hasEqualCornerSizes
        && hasDefaultCorners;
  }

  /**
   * The builder starts with this model's own treatment, size and edge objects, not copies of them.
   */
  public ShapeAppearanceBuilder toBuilder() {
    return new ShapeAppearanceBuilder(this);
  }

  /**
   * Each corner gets its own AbsoluteCornerSize(cornerSize); treatments and edges stay as they
   * are.
   */
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * All four corners share the given CornerSize instance.
   */
  public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * The transform runs once per corner, in the order top-left, top-right, bottom-left,
   * bottom-right. Treatments and edges carry over unchanged.
   */
  public ShapeAppearanceModel transformCornerSizes(
      CornerSizeTransform cornerSizeTransform) {
    return toBuilder()
        .setTopLeftSize(cornerSizeTransform.apply(getTopLeftSize()))
        .setTopRightSize(cornerSizeTransform.apply(getTopRightSize()))
        .setBottomLeftSize(cornerSizeTransform.apply(getBottomLeftSize()))
        .setBottomRightSize(cornerSizeTransform.apply(getBottomRightSize()))
        .build();
  }

  /**
   * Setters return this for chaining. build can be called repeatedly, and each call snapshots the
   * current field references.
   */
  public static final class ShapeAppearanceBuilder {

    private CornerTreatment topLeftCorner;
    private CornerTreatment topRightCorner;
    private CornerTreatment bottomRightCorner;
    private CornerTreatment bottomLeftCorner;

    private CornerSize topLeftSize;
    private CornerSize topRightSize;
    private CornerSize bottomRightSize;
    private CornerSize bottomLeftSize;

    private EdgeTreatment topEdge;
    private EdgeTreatment rightEdge;
    private EdgeTreatment bottomEdge;
    private EdgeTreatment leftEdge;

    /**
     * Same defaults as the model's no-arg constructor.
     */
    public ShapeAppearanceBuilder() {
      topLeftCorner = ShapeFactory.createDefaultCorner();
      topRightCorner = ShapeFactory.createDefaultCorner();
      bottomRightCorner = ShapeFactory.createDefaultCorner();
      bottomLeftCorner = ShapeFactory.createDefaultCorner();

      topLeftSize = new AbsoluteCornerSize(0);
      topRightSize = new AbsoluteCornerSize(0);
      bottomRightSize = new AbsoluteCornerSize(0);
      bottomLeftSize = new AbsoluteCornerSize(0);

      topEdge = ShapeFactory.createDefaultEdge();
      rightEdge = ShapeFactory.createDefaultEdge();
      bottomEdge = ShapeFactory.createDefaultEdge();
      leftEdge = ShapeFactory.createDefaultEdge();
    }

    /**
     * Copies references, so the builder and other share treatment, size and edge objects until a
     * setter replaces one.
     */
    public ShapeAppearanceBuilder(ShapeAppearanceModel other) {
      topLeftCorner = other.topLeftCorner;
      topRightCorner = other.topRightCorner;
      bottomRightCorner = other.bottomRightCorner;
      bottomLeftCorner = other.bottomLeftCorner;

      topLeftSize = other.topLeftSize;
      topRightSize = other.topRightSize;
      bottomRightSize = other.bottomRightSize;
      bottomLeftSize = other.bottomLeftSize;

      topEdge = other.topEdge;
      rightEdge = other.rightEdge;
      bottomEdge = other.bottomEdge;
      leftEdge = other.leftEdge;
    }
    /**
     * -1 signals "no size" to the corner setters. Treatments other than CutCornerTreatment and
     * RoundedCornerTreatment leave the current size alone, and so does either of those two when
     * its size field holds -1.
     */
    private static float getCornerSizeFromTreatment(CornerTreatment cornerTreatment) {
      if (cornerTreatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) cornerTreatment).size;
      } else if (cornerTreatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) cornerTreatment).size;
      }
      return -1;
    }

    public ShapeAppearanceBuilder setBottomRightSize(CornerSize bottomRightSize) {
      this.bottomRightSize = bottomRightSize;
      return this;
    }

    public ShapeAppearanceBuilder setTopEdge(EdgeTreatment topEdge) {
      this.topEdge = topEdge;
      return this;
    }

    /**
     * Sets the treatment first and then the size, so cornerSize always ends up as the top-left
     * size even when the treatment carries its own. The other three two-argument corner setters
     * follow the same order.
     */
    public ShapeAppearanceBuilder setTopLeftCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setTopLeftCorner(ShapeFactory.createCorner(cornerFamily)).setTopLeftSize(cornerSize);
    }

    /**
     * A treatment that carries a size, say a RoundedCornerTreatment of size 12, also sets
     * topLeftSize to AbsoluteCornerSize(12), replacing any earlier size. The other three
     * single-argument corner setters behave the same way.
     */
    public ShapeAppearanceBuilder setTopLeftCorner(CornerTreatment topLeftCorner) {
      this.topLeftCorner = topLeftCorner;
      float cornerSize = getCornerSizeFromTreatment(topLeftCorner);
      if (cornerSize != -1) {
        setTopLeftSize(cornerSize);
      }
      return this;
    }

    public ShapeAppearanceBuilder setTopLeftSize(float topLeftSize) {
      this.topLeftSize = new AbsoluteCornerSize(topLeftSize);
      return this;
    }

    public ShapeAppearanceBuilder setTopLeftSize(CornerSize topLeftSize) {
      this.topLeftSize = topLeftSize;
      return this;
    }

    public ShapeAppearanceBuilder setTopRightCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setTopRightCorner(ShapeFactory.createCorner(cornerFamily))
          .setTopRightSize(cornerSize);
    }

    public ShapeAppearanceBuilder setTopRightCorner(
        CornerTreatment topRightCorner) {
      this.topRightCorner = topRightCorner;
      float cornerSize = getCornerSizeFromTreatment(topRightCorner);
      if (cornerSize != -1) {
        setTopRightSize(cornerSize);
      }
      return this;
    }

    public ShapeAppearanceBuilder setTopRightSize(float topRightSize) {
      this.topRightSize = new AbsoluteCornerSize(topRightSize);
      return this;
    }

    public ShapeAppearanceBuilder setTopRightSize(CornerSize topRightSize) {
      this.topRightSize = topRightSize;
      return this;
    }

    /**
     * Later setter calls leave the returned model unchanged, but treatment and size objects stay
     * shared with it.
     */
    public ShapeAppearanceModel build() {
      return new ShapeAppearanceModel(this);
    }

    /**
     * Creates four separate AbsoluteCornerSize objects, one per corner.
     */
    public ShapeAppearanceBuilder setAllCornerSizes(float cornerSize) {
      return setTopLeftSize(cornerSize)
          .setTopRightSize(cornerSize)
          .setBottomRightSize(cornerSize)
          .setBottomLeftSize(cornerSize);
    }

    /**
     * One CornerSize instance is shared across all four corners.
     */
    public ShapeAppearanceBuilder setAllCornerSizes(CornerSize cornerSize) {
      return setTopLeftSize(cornerSize)
          .setTopRightSize(cornerSize)
          .setBottomRightSize(cornerSize)
          .setBottomLeftSize(cornerSize);
    }

    /**
     * ShapeFactory.createCorner runs once, so all four corners share one treatment object. The
     * float size is set afterwards and overrides any size that treatment carried.
     */
    public ShapeAppearanceBuilder setAllCorners(int cornerFamily, float cornerSize) {
      return setAllCorners(ShapeFactory.createCorner(cornerFamily))
          .setAllCornerSizes(cornerSize);
    }

    /**
     * The same treatment object goes to every corner, and each corner setter may also set that
     * corner's size from it.
     */
    public ShapeAppearanceBuilder setAllCorners(
        CornerTreatment cornerTreatment) {
      return setTopLeftCorner(cornerTreatment)
          .setTopRightCorner(cornerTreatment)
          .setBottomRightCorner(cornerTreatment)
          .setBottomLeftCorner(cornerTreatment);
    }

    public ShapeAppearanceBuilder setBottomEdge(EdgeTreatment bottomEdge) {
      this.bottomEdge = bottomEdge;
      return this;
    }

    public ShapeAppearanceBuilder setBottomLeftCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setBottomLeftCorner(ShapeFactory.createCorner(cornerFamily))
          .setBottomLeftSize(cornerSize);
    }

    public ShapeAppearanceBuilder setBottomLeftCorner(
        CornerTreatment bottomLeftCorner) {
      this.bottomLeftCorner = bottomLeftCorner;
      float cornerSize = getCornerSizeFromTreatment(bottomLeftCorner);
      if (cornerSize != -1) {
        setBottomLeftSize(cornerSize);
      }
      return this;
    }

    /**
     * setBottomLeftCorner(CornerTreatment) calls this overload when its treatment carries a size.
     */
    public ShapeAppearanceBuilder setBottomLeftSize(float bottomLeftSize) {
      this.bottomLeftSize = new AbsoluteCornerSize(bottomLeftSize);
      return this;
    }

    public ShapeAppearanceBuilder setBottomLeftSize(
        CornerSize bottomLeftSize) {
      this.bottomLeftSize = bottomLeftSize;
      return this;
    }

    public ShapeAppearanceBuilder setBottomRightCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setBottomRightCorner(ShapeFactory.createCorner(cornerFamily))
          .setBottomRightSize(cornerSize);
    }

    public ShapeAppearanceBuilder setBottomRightCorner(
        CornerTreatment bottomRightCorner) {
      this.bottomRightCorner = bottomRightCorner;
      float cornerSize = getCornerSizeFromTreatment(bottomRightCorner);
      if (cornerSize != -1) {
        setBottomRightSize(cornerSize);
      }
      return this;
    }

    public ShapeAppearanceBuilder setBottomRightSize(float bottomRightSize) {
      this.bottomRightSize = new AbsoluteCornerSize(bottomRightSize);
      return this;
    }

  }
}
