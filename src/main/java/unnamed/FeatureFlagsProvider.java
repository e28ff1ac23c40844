/*
 * Supplies one EngagementFlags value backed by a FeatureFlagsStore and wrapped through
 * ProviderUtils. Each instance builds its own store, while the static isEnabled reads the
 * redundant-removal flag from one shared instance.
 */
package unnamed;

import com.google.firebase.inject.Provider;

public final class FeatureFlagsProvider implements Provider<EngagementFlags> {

    private static final FeatureFlagsProvider INSTANCE = new FeatureFlagsProvider();

    private final Provider<EngagementFlags> delegate;

    public FeatureFlagsProvider() {
        delegate = ProviderUtils.wrap(ProviderUtils.constant(new FeatureFlagsStore()));
    }

    @Override
    public EngagementFlags get() {
        return delegate.get();
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isRedundantRemovalEnabled();
    }
}
