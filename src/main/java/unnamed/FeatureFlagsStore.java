/*
 * Declares three flags from one package-scoped flag source in a static block that runs once when
 * the class loads; the instance method reads only the redundant-removal switch.
 */
package unnamed;

/**
 * Measurement engagement feature flags.
 */
public final class FeatureFlagsStore implements EngagementFlags {
    public static final AbstractRecord<Boolean> efficientEngagementEnabled;
    public static final AbstractRecord<Boolean> redundantRemovalEnabled;
    public static final AbstractRecord<Long> redundantRemovalId;

    static {
        FlagConfig config = new FlagConfig(FlagSource.forPackage("com.google.android.gms.measurement"));

        // Second arguments are the defaults: true here, then false and 0 for the next two.
        efficientEngagementEnabled = config.booleanFlag("measurement.collection.efficient_engagement_reporting_enabled_2", true);
        redundantRemovalEnabled = config.booleanFlag("measurement.collection.redundant_engagement_removal_enabled", false);
        redundantRemovalId = config.longFlag("measurement.id.collection.redundant_engagement_removal_enabled", 0L);
    }

    @Override
    public final boolean isRedundantRemovalEnabled() {
        return redundantRemovalEnabled.get().booleanValue();
    }
}
