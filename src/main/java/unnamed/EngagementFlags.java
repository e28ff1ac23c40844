package unnamed;

/** Measurement engagement flags. */
public interface EngagementFlags {
    boolean isRedundantRemovalEnabled();
}
