/*
 * Immutable AutoValue bundle of an Android Context, two Clocks and a name. It is built only
 * through create, which passes them to the generated class in that order; AutoValue rejects null
 * for each of them.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class WorkRequestConfig {
  public abstract Context getContext();

  public abstract Clock getPrimary();

  public abstract Clock getSecondary();

  public abstract String getName();

  public static WorkRequestConfig create(
      Context context, Clock primary, Clock secondary, String name) {
    return new AutoValue_WorkRequestConfig(context, primary, secondary, name);
  }
}
