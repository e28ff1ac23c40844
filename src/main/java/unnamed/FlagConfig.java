/*
 * Immutable settings shared by a family of flags read through a content Uri. They are a GServices
 * prefix, a flag suffix, four switches and an optional context predicate. Each factory method
 * builds a new typed flag bound to this config with a name and a default value. skipGservices
 * derives a new config and leaves this one unchanged.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import javax.annotation.Nullable;

public final class FlagConfig {
   final String prefix = null;

  /**
   * Starts with an empty GServices prefix and suffix, every switch off and no predicate, so
   * skipGservices may be called on the result.
   */
  public FlagConfig(Uri uri) {
    this(null, uri, "", "", false, false, false, false, null);
  }

   final boolean gservicesSkipped;
   final boolean localOverride;
   final boolean debugMode;
   final boolean requiresUserUnlock;
  @Nullable
   final Converter<Context, Boolean> contextPredicate;

  private FlagConfig(
      String prefix,
       final Uri uri,
       String gservicesPrefix,
       String flagSuffix,
      boolean gservicesSkipped,
      boolean localOverride,
      boolean debugMode,
      boolean requiresUserUnlock,
      @Nullable Converter<Context, Boolean> contextPredicate) {
    this.uri = uri;
    this.gservicesPrefix = gservicesPrefix;
    this.flagSuffix = flagSuffix;
    this.gservicesSkipped = gservicesSkipped;
    this.localOverride = localOverride;
    this.debugMode = debugMode;
    this.requiresUserUnlock = requiresUserUnlock;
    this.contextPredicate = contextPredicate;
  }

  /**
   * Throws IllegalStateException when a GServices prefix is set. Otherwise the copy has
   * gservicesSkipped true, while localOverride, debugMode, requiresUserUnlock and the predicate
   * are reset whatever their values here.
   */
  public final FlagConfig skipGservices() {
    if (!this.gservicesPrefix.isEmpty()) {
      throw new IllegalStateException("Cannot set GServices prefix and skip GServices");
    }
    return new FlagConfig(
        this.prefix, this.uri, this.gservicesPrefix, this.flagSuffix, true, false, false, false,
        null);
  }

   final Uri uri;
   final String gservicesPrefix;
   final String flagSuffix;

  public final AbstractRecord<Double> doubleFlag(String name, double defaultValue) {
    return new DoubleFlag(this, name, Double.valueOf(defaultValue), true);
  }

  public final AbstractRecord<Long> longFlag(String name, long defaultValue) {
    return new LongFlag(this, name, Long.valueOf(defaultValue), true);
  }

  public final AbstractRecord<String> stringFlag(String name, String defaultValue) {
    return new PassThroughAccessor(this, name, defaultValue, true);
  }

  public final AbstractRecord<Boolean> booleanFlag(String name, boolean defaultValue) {
    return new BooleanFlag(this, name, Boolean.valueOf(defaultValue), true);
  }
}
