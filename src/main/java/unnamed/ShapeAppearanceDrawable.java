/*
 * Wraps a MaterialShapeDrawable and draws it only while the current state set counts as active
 * under the ripple rule. Bounds, state, alpha, color filter, tint and shape model are all
 * forwarded to the inner drawable. The inner drawable and the active flag live together in a
 * ConstantState. Drawables built from that state each get their own copy, and mutate also swaps in
 * a copy, so later changes stay local to one instance.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.TintAwareDrawable;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/** A {@link Drawable} that draws a {@link MaterialShapeDrawable} only while its state is active. */
public class ShapeAppearanceDrawable extends Drawable implements Shapeable, TintAwareDrawable {
  /**
   * Holds the inner drawable and the active flag; newDrawable builds a fresh copy of this state
   * for each new drawable.
   */
  static final class ShapeDrawableState extends ConstantState {
    @NonNull MaterialShapeDrawable drawable;
    boolean isActive;

    public ShapeDrawableState(@NonNull ShapeDrawableState orig) {
      // Takes a new MaterialShapeDrawable from orig's own constant state instead of reusing the
      // same instance.
      drawable = (MaterialShapeDrawable) orig.drawable.getConstantState().newDrawable();
      isActive = orig.isActive;
    }

    public ShapeDrawableState(@NonNull MaterialShapeDrawable drawable) {
      this.drawable = drawable;
      // A new state starts inactive, so nothing is drawn until onStateChange receives an active
      // state set.
      isActive = false;
    }

    @Override
    @NonNull
    public ShapeAppearanceDrawable newDrawable() {
      // Each drawable made here gets its own state object and inner drawable instance, so its
      // changes do not reach this one.
      return new ShapeAppearanceDrawable(new ShapeDrawableState(this));
    }

    @Override
    public int getChangingConfigurations() {
      // Reports no configuration-dependent changes.
      return 0;
    }
  }

  @NonNull private ShapeDrawableState shapeState;

  public ShapeAppearanceDrawable(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
    this(new ShapeDrawableState(new MaterialShapeDrawable(shapeAppearanceModel)));
  }

  private ShapeAppearanceDrawable(@NonNull ShapeDrawableState shapeState) {
    this.shapeState = shapeState;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    // While inactive the canvas is left untouched; the inner shape appears only after the flag has
    // been set.
    if (shapeState.isActive) {
      shapeState.drawable.draw(canvas);
    }
  }

  @Override
  @NonNull
  public ConstantState getConstantState() {
    // Returns the live state, so a drawable created from it copies whatever the inner drawable and
    // flag hold at that moment.
    return shapeState;
  }

  @Override
  @NonNull
  public ShapeAppearanceDrawable mutate() {
    // Replaces the state with a copy, so later changes here do not affect drawables that share the
    // old state; each call makes another copy.
    shapeState = new ShapeDrawableState(shapeState);
    return this;
  }

  @Override
  public int getOpacity() {
    return shapeState.drawable.getOpacity();
  }

  @Override
  public boolean isStateful() {
    // Always stateful, so onStateChange runs for every new state set; that is the only place the
    // active flag gets updated.
    return true;
  }

  @Override
  protected void onBoundsChange(@NonNull Rect bounds) {
    super.onBoundsChange(bounds);
    // Keeps the inner drawable the same size as this one; otherwise the shape would draw with its
    // previous bounds.
    shapeState.drawable.setBounds(bounds);
  }

  @SuppressWarnings("JdkObsolete")
  @Override
  protected boolean onStateChange(@NonNull int[] state) {
    boolean stateChange = super.onStateChange(state);

    // A state change inside the inner drawable also counts as a change for this drawable.
    if (shapeState.drawable.setState(state)) {
      stateChange = true;
    }

    // The active flag follows RippleUtils.shouldDrawRippleCompat for the new state set.
    boolean isActive = RippleUtils.shouldDrawRippleCompat(state);

    if (shapeState.isActive != isActive) {
      shapeState.isActive = isActive;

      // A flip of the flag must be reported as a change so the caller redraws and the shape
      // appears or disappears.
      stateChange = true;
    }

    return stateChange;
  }

  @Override
  public void setAlpha(int alpha) {
    shapeState.drawable.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
    shapeState.drawable.setColorFilter(colorFilter);
  }

  @Override
  public void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
    shapeState.drawable.setShapeAppearanceModel(shapeAppearanceModel);
  }

  @Override
  @NonNull
  public ShapeAppearanceModel getShapeAppearanceModel() {
    return shapeState.drawable.getShapeAppearanceModel();
  }

  @Override
  public void setTint(@ColorInt int tintColor) {
    shapeState.drawable.setTint(tintColor);
  }

  @Override
  public void setTintList(@NonNull ColorStateList tintList) {
    shapeState.drawable.setTintList(tintList);
  }

  @Override
  public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
    shapeState.drawable.setTintMode(tintMode);
  }
}
