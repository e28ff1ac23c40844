/*
 * Holds one immutable WorkRequestConfig of a context, two clocks and a name, made directly through
 * the package-private constructor with no builder. Equality and hashing cover all four values and
 * accept any WorkRequestConfig implementation.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import java.util.Objects;

/** The value class AutoValue generates for {@link WorkRequestConfig}: no property may be null. */
final class AutoValue_WorkRequestConfig extends WorkRequestConfig {
  private final Context context;
  private final Clock primary;
  private final Clock secondary;
  private final String name;

  AutoValue_WorkRequestConfig(Context context, Clock primary, Clock secondary, String name) {
    // Each argument is checked here, so a null fails construction with a NullPointerException
    // naming the property, and the getters never return null.
    this.context = Objects.requireNonNull(context, "Null context");
    this.primary = Objects.requireNonNull(primary, "Null primary");
    this.secondary = Objects.requireNonNull(secondary, "Null secondary");
    this.name = Objects.requireNonNull(name, "Null name");
  }

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public Clock getPrimary() {
    return primary;
  }

  @Override
  public Clock getSecondary() {
    return secondary;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof WorkRequestConfig)) {
      return false;
    }
    WorkRequestConfig that = (WorkRequestConfig) o;
    // Compares through the other object's getters, relying on the context's and clocks' own
    // equals.
    return context.equals(that.getContext()) && primary.equals(that.getPrimary())
        && secondary.equals(that.getSecondary()) && name.equals(that.getName());
  }

  @Override
  public int hashCode() {
    return Objects.hash(context, primary, secondary, name);
  }

  @Override
  public String toString() {
    return "WorkRequestConfig{context=" + context + ", primary=" + primary + ", secondary="
        + secondary + ", name=" + name + "}";
  }
}
