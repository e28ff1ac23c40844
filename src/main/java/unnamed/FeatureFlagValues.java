package unnamed;

/** Measurement feature flag values. */
public interface FeatureFlagValues {
    boolean isEnabled();

    boolean isSchedulable();

    boolean isCapable();

    boolean isAllowed();
}
