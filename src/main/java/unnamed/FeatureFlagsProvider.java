package unnamed;

public final class FeatureFlagsProvider implements Provider<FeatureFlags> {

    private static final FeatureFlagsProvider INSTANCE = new FeatureFlagsProvider();

    private final Provider<FeatureFlags> delegate;

    public FeatureFlagsProvider() {
        // Memoized constant: each provider instance holds one FeatureFlagsStore, created at
        // construction.
        delegate = ProviderUtils.memoize(ProviderUtils.constant(new FeatureFlagsStore()));
    }

    @Override
    public FeatureFlags get() {
        return delegate.get();
    }

    /**
     * Always reads through the static INSTANCE.
     */
    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }
}
