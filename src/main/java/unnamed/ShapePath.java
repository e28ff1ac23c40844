/*
 * Records a shape as two parallel lists. One holds path operations (lines and arcs); the other
 * holds shadow operations that a ShadowRenderer draws. The builder tracks the current end point
 * and the current shadow angle. Each lineTo or addArc appends to both lists, first inserting a
 * zero-size connecting arc when the shadow must turn by at most 180 degrees. applyToPath replays
 * the path operations onto an android Path. createShadowOperation turns the shadow to the end
 * angle and snapshots the shadow list. A path is reused by calling reset or resetWithAngles, which
 * clears both lists.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shadow.ShadowRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A ShapePath holds the operations of a drawn shape and the shadow operations that can be used
 * with a ShadowRenderer.
 */
public class ShapePath {
  /**
   * Current end point; lineTo and addArc move it, and the next edge's shadow starts from it.
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated public float endX;
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated public float endY;

  /**
   * Start point set only by reset and resetWithAngles; lineTo and addArc leave it alone.
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated public float startX;
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated public float startY;

  /**
   * The angle of the shadow cast by this shape, in degrees.  This determines the direction that the
   * shape casts shadows.
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated public float currentAngle;

  /**
   * The end angle of the shadow cast by this shape, in degrees.  This determines the direction that
   * the shape casts shadows.
   */
  @SuppressWarnings("DeprecatedIsStillUsed")
  @Deprecated public float endAngle;

  /**
   * Whether the shadow of this path is incomplete.
   */
  private boolean incompleteShadow;

  /**
   * The list of ShapePathOperations that describe this path.
   */
  private final List<ShapePathOperation> operations = new ArrayList<>();

  /**
   * The list of ShadowOperations that describe the corresponding shadows of the ShapePathOperations.
   */
  private final List<ShadowOperation> shadowOperations = new ArrayList<>();

  public ShapePath() {
    reset(0, 0);
  }

  /**
   * Reset the ShapePath to the origin.
   */
  public void reset(float startX, float startY) {
    // Default angles start at 270 degrees with no sweep, so the end angle is also 270.
    resetWithAngles(startX, startY, 270, 0);
  }

  /**
   * Reset the ShapePath with the value for start/end angle.
   */
  public void resetWithAngles(float startX, float startY, float startAngle, float sweepAngle) {
    setStartX(startX);
    setStartY(startY);
    setEndX(startX);
    setEndY(startY);
    setCurrentAngle(startAngle);
    // Example: start 270 with sweep 180 gives (450) % 360 = 90; the modulo keeps non-negative sums
    // below 360.
    setEndAngle((startAngle + sweepAngle) % 360);
    operations.clear();
    shadowOperations.clear();
    // Without clearing both lists and the flag, operations from the previous shape would be
    // replayed and drawn again.
    incompleteShadow = false;
  }

  private void addConnectingArc(float toAngle) {
    float currentAngle = getCurrentAngle();
    if (currentAngle == toAngle) {
      return;
    }
    // Turn measured from the current angle to toAngle; e.g. current 350 and target 20 give (20 -
    // 350 + 360) % 360 = 30.
    float sweepAngle = (toAngle - currentAngle + 360) % 360;
    // Turns over 180 degrees are not bridged: no arc is added and the current angle stays as it
    // was.
    if (sweepAngle > 180) {
      return;
    }
    // Zero-size arc at the current end point that turns the shadow to the new angle
    ArcShapePath pseudoArc = new ShapePath.ArcShapePath(getEndX(), getEndY(), getEndX(), getEndY());
    pseudoArc.setStartAngle(getCurrentAngle());
    pseudoArc.setSweepAngle(sweepAngle);
    // Added only to the shadow list, so the drawn outline gets no extra segment.
    shadowOperations.add(new ArcShadowOperation(pseudoArc));
    setCurrentAngle(toAngle);
  }

  /**
   * Common step for every edge and arc: turn the shadow to fromAngle first, then append the shadow
   * and leave the angle at toAngle.
   */
  private void addOperation(ShadowOperation shadowOperation, float fromAngle, float toAngle) {
    addConnectingArc(fromAngle);
    shadowOperations.add(shadowOperation);
    setCurrentAngle(toAngle);
  }

  private float getCurrentAngle() {
    return currentAngle;
  }

  private void setCurrentAngle(float currentAngle) {
    this.currentAngle = currentAngle;
  }

  private float getEndAngle() {
    return endAngle;
  }

  private void setEndAngle(float endAngle) {
    this.endAngle = endAngle;
  }

  /**
   * Add arc starting at startAngle extending sweepAngle.
   * This adds an ArcShapePath to the operations list and the matching shadow operation.
   */
  public void addArc(
      float left,
      float top,
      float right,
      float bottom,
      float startAngle,
      float sweepAngle) {

    // The box is the oval that the arc lies on, as with Path.arcTo; both angles are in degrees.
    ArcShapePath arcShapePath = new ArcShapePath(left, top, right, bottom);
    arcShapePath.setStartAngle(startAngle);
    arcShapePath.setSweepAngle(sweepAngle);
    operations.add(arcShapePath);

    ArcShadowOperation arcShadowOperation = new ArcShadowOperation(arcShapePath);

    float endAngle = startAngle + sweepAngle;
    // A negative sweep runs the other way, so both shadow angles shift by 180. Example: start 0
    // and sweep -90 give endAngle -90, fromAngle 180 and toAngle (180 - 90) % 360 = 90.
    boolean drawClockwise = sweepAngle < 0;

    float fromAngle = drawClockwise ? (startAngle + 180) % 360 : startAngle;
    float toAngle = drawClockwise ? (180 + endAngle) % 360 : endAngle;

    addOperation(arcShadowOperation, fromAngle, toAngle);

    // Move the end point to the end of the arc
    float xRadius = (right - left) / 2;
    float yRadius = (bottom - top) / 2;

    // Center of the box; with the two radii it places the new end point on the oval at endAngle.
    float centerX = (left + right) * 0.5f;
    float centerY = (top + bottom) * 0.5f;

    // Example: box (0,0,20,20) with start 0 and sweep 90 gives center (10,10), radius 10 and end
    // point (10 + 10·cos 90°, 10 + 10·sin 90°) = (10, 20).
    setEndX(centerX + xRadius * (float) Math.cos(Math.toRadians(endAngle)));
    setEndY(centerY + yRadius * (float) Math.sin(Math.toRadians(endAngle)));
  }

  /**
   * Applies a line edge to this path.  The ShapePath will be assumed to have already moved to the
   * starting point of the line segment.
   * <p>
   * As part of the application, it will add the corresponding shadow operation to the shadow
   * operations list.
   */
  public void lineTo(float x, float y) {
    // The edge stores only its target point. Its start is the current end point, which the shadow
    // operation captures before that point moves.
    EdgeShapePath edgeShapePath = new EdgeShapePath();
    edgeShapePath.x = x;
    edgeShapePath.y = y;

    operations.add(edgeShapePath);

    EdgeShadowOperation op = new EdgeShadowOperation(edgeShapePath, getEndX(), getEndY());
    // The shadow faces the edge angle plus 270 degrees; e.g. an edge going right has angle 0, so
    // the shadow angle is 270. From and to are equal because a straight edge does not turn.
    addOperation(op, op.getAngle() + 270, op.getAngle() + 270);

    // Moving the end point only after the shadow operation exists keeps that operation's start at
    // the old end point.
    setEndX(x);
    setEndY(y);
  }

  public void applyToPath(Matrix transform, @NonNull Path path) {
    // Replays the operations in insertion order onto the given path.
    for (ShapePathOperation pathOperation : operations) {
      pathOperation.applyToPath(transform, path);
    }
  }

  boolean hasIncompleteShadow() {
    return incompleteShadow;
  }

  ShadowOperation createShadowOperation(Matrix transform) {
    // Any closing arc is appended to the live shadow list as well, and the current angle moves to
    // the end angle.
    addConnectingArc(getEndAngle());
    // Both the transform and the list are copied, so later changes to the caller's matrix or to
    // this path's list do not change the returned operation.
    Matrix copyTransform = new Matrix(transform);
    final List<ShadowOperation> copyOperations = new ArrayList<>(shadowOperations);
    return new ShadowOperation() {
      @Override
      public void drawWithMatrix(
          Matrix matrix,
          @NonNull ShadowRenderer shadowRenderer,
          int shadowElevation,
          @NonNull Canvas canvas) {
        for (ShadowOperation operation : copyOperations) {
          // Every shadow is drawn with the transform captured at creation, not with the matrix
          // passed in at draw time.
          operation.drawWithMatrix(copyTransform, shadowRenderer, shadowElevation, canvas);
        }
      }
    };
  }

  float getEndX() {
    return endX;
  }

  @SuppressWarnings("UnusedDeclaration")
  float getEndY() {
    return endY;
  }

  float getStartX() {
    return startX;
  }

  float getStartY() {
    return startY;
  }

  private void setEndX(float endX) {
    this.endX = endX;
  }

  private void setEndY(float endY) {
    this.endY = endY;
  }

  private void setStartX(@SuppressWarnings("SameParameterValue") float startX) {
    this.startX = startX;
  }

  private void setStartY(float startY) {
    this.startY = startY;
  }

  /** A PathOperation describes part of the operations that define a shape path. */
  public abstract static class ShapePathOperation {
    /**
     * Scratch matrix that applyToPath overwrites with the inverse of the given transform on each
     * call.
     */
    protected final Matrix matrix = new Matrix();

    public abstract void applyToPath(Matrix matrix, @NonNull Path path);
  }

  public static class ArcShapePath extends ShapePathOperation {
    /**
     * A single RectF shared by every arc and reset on each applyToPath call.
     */
    private static final RectF rectF = new RectF();

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated public float left;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated public float top;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated public float right;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated public float bottom;

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated public float startAngle;
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated public float sweepAngle;

    public ArcShapePath(float left, float top, float right, float bottom) {
      setLeft(left);
      setTop(top);
      setRight(right);
      setBottom(bottom);
    }

    private float getBottom() {
      return bottom;
    }

    private void setBottom(float bottom) {
      this.bottom = bottom;
    }

    private float getLeft() {
      return left;
    }

    private void setLeft(float left) {
      this.left = left;
    }

    private float getRight() {
      return right;
    }

    private void setRight(float right) {
      this.right = right;
    }

    private float getStartAngle() {
      return startAngle;
    }

    private void setStartAngle(float startAngle) {
      this.startAngle = startAngle;
    }

    private float getSweepAngle() {
      return sweepAngle;
    }

    private void setSweepAngle(float sweepAngle) {
      this.sweepAngle = sweepAngle;
    }

    private float getTop() {
      return top;
    }

    private void setTop(float top) {
      this.top = top;
    }

    @Override
    public void applyToPath(Matrix transform, @NonNull Path path) {
      final Matrix inverse = this.matrix;
      // The arc's box is in untransformed coordinates, so the path is mapped back before arcTo and
      // forward again afterwards.
      transform.invert(inverse);
      path.transform(inverse);
      rectF.set(getLeft(), getTop(), getRight(), getBottom());
      // With forceMoveTo set to false, arcTo joins the arc to the path's last point with a line
      // whenever the two differ.
      path.arcTo(rectF, getStartAngle(), getSweepAngle(), false);
      path.transform(transform);
    }
  }

  public static class EdgeShapePath extends ShapePathOperation {
    private float x;
    private float y;

    @Override
    public void applyToPath(Matrix transform, @NonNull Path path) {
      final Matrix inverse = this.matrix;
      transform.invert(inverse);
      path.transform(inverse);
      // Target point taken in untransformed coordinates, the same as the arc's box.
      path.lineTo(x, y);
      path.transform(transform);
    }
  }

  abstract static class ShadowOperation {
    static final Matrix IDENTITY_MATRIX = new Matrix();

    public abstract void drawWithMatrix(
        Matrix matrix,
        @NonNull ShadowRenderer shadowRenderer,
        int shadowElevation,
        @NonNull Canvas canvas);

    public final void draw(
        @NonNull ShadowRenderer shadowRenderer, int shadowElevation, @NonNull Canvas canvas) {
      // Drawing without a matrix uses the shared identity matrix.
      drawWithMatrix(IDENTITY_MATRIX, shadowRenderer, shadowElevation, canvas);
    }
  }

  static class ArcShadowOperation extends ShadowOperation {
    @NonNull private final ArcShapePath arc;

    public ArcShadowOperation(@NonNull ArcShapePath arc) {
      this.arc = arc;
    }

    @Override
    public void drawWithMatrix(
        Matrix matrix,
        @NonNull ShadowRenderer shadowRenderer,
        int shadowElevation,
        @NonNull Canvas canvas) {
      float startAngle = arc.getStartAngle();
      float sweepAngle = arc.getSweepAngle();
      // Passes the arc's oval, start angle and sweep straight to the renderer's corner shadow.
      shadowRenderer.drawCornerShadow(
          canvas,
          matrix,
          new RectF(arc.getLeft(), arc.getTop(), arc.getRight(), arc.getBottom()),
          shadowElevation,
          startAngle,
          sweepAngle);
    }
  }

  static class EdgeShadowOperation extends ShadowOperation {
    @NonNull private final EdgeShapePath edge;
    private final float startX;
    private final float startY;

    public EdgeShadowOperation(@NonNull EdgeShapePath edge, float startX, float startY) {
      this.edge = edge;
      this.startX = startX;
      this.startY = startY;
    }

    @Override
    public void drawWithMatrix(
        Matrix matrix,
        @NonNull ShadowRenderer shadowRenderer,
        int shadowElevation,
        @NonNull Canvas canvas) {
      float height = edge.y - startY;
      float distance = edge.x - startX;
      // The shadow box has zero height and the edge's length; e.g. from (0,0) to (3,4) the length
      // is 5. It is then placed by rotating by the edge angle and translating to the start point.
      RectF edgeBounds = new RectF(0, 0, (float) Math.hypot(height, distance), 0);
      Matrix edgeMatrix = new Matrix(matrix);
      edgeMatrix.preTranslate(startX, startY);
      edgeMatrix.preRotate(getAngle());
      shadowRenderer.drawEdgeShadow(canvas, edgeMatrix, edgeBounds, shadowElevation);
    }

    float getAngle() {
      // Degrees from atan of dy/dx, within -90 to 90; e.g. (0,0) to (1,1) gives 45. A vertical
      // edge with dy > 0 gives 90, because the float division yields infinity.
      return (float) Math.toDegrees(Math.atan((edge.y - startY) / (edge.x - startX)));
    }
  }
}
