package unnamed;

/** Measurement feature flags with no flag service here: each reads its default, off. */
final class DefaultFeatureFlagValues implements FeatureFlagValues {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSchedulable() {
        return false;
    }

    @Override
    public boolean isCapable() {
        return false;
    }

    @Override
    public boolean isAllowed() {
        return false;
    }
}
