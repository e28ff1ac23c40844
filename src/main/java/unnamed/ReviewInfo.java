package unnamed;

/** The token requestReviewFlow produces and launchReviewFlow takes. */
public interface ReviewInfo {
}
