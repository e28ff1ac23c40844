package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * This class allows you to create a implementation of CornerSize that is an addition of another
 * CornerSize and an offset. It will return the value of the wrapped corner size with the offset
 * added to it.
 */
public final class SumCornerSize implements CornerSize {
  @NonNull private final CornerSize wrapped;
  private final float offset;

  public SumCornerSize(float offset, @NonNull CornerSize wrapped) {
    // Flattens nested sums so wrapped is never a SumCornerSize. For example, Sum(2, Sum(3, X))
    // becomes Sum(5, X), so equals compares flattened forms.
    while (wrapped instanceof SumCornerSize) {
      offset += ((SumCornerSize) wrapped).offset;
      wrapped = ((SumCornerSize) wrapped).wrapped;
    }
    this.wrapped = wrapped;
    this.offset = offset;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Clamped at zero: a wrapped size of 4 with offset -6 gives 0, not -2.
    return Math.max(0, wrapped.getCornerSize(bounds) + this.offset);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SumCornerSize)) {
      return false;
    }
    SumCornerSize other = (SumCornerSize) o;
    return wrapped.equals(other.wrapped) && offset == other.offset;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {wrapped, offset});
  }
}
