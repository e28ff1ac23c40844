/*
 * Serves feature flag values through one shared static instance whose provider wraps a constant
 * default value set, and each static helper reads one flag through that instance.
 */
package unnamed;

import com.google.firebase.inject.Provider;

/**
 * Controller for access to feature flags.
 */
public final class FeatureFlags implements Provider<FeatureFlagValues> {
    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private final Provider<FeatureFlagValues> provider;

    public FeatureFlags() {
        // The default values are created once per instance and wrapped by ProviderUtils, and get()
        // goes through this wrapper on every call.
        provider = ProviderUtils.wrap(ProviderUtils.constant(new DefaultFeatureFlagValues()));
    }

    /**
     * Force to activate feature flags.
     *
     * @return true -- always
     */
    public static boolean activate() {
        // The result is discarded because the call only makes the shared instance fetch its
        // values; the method reports true whatever isEnabled returns.
        INSTANCE.get().isEnabled();
        return true;
    }

    /**
     * Is schedulable.
     */
    public static boolean isSchedulable() {
        return INSTANCE.get().isSchedulable();
    }

    /**
     * Is capable.
     */
    public static boolean isCapable() {
        return INSTANCE.get().isCapable();
    }

    /**
     * Is allowed.
     */
    public static boolean isAllowed() {
        return INSTANCE.get().isAllowed();
    }

    @Override
    public final FeatureFlagValues get() {
        return provider.get();
    }
}
