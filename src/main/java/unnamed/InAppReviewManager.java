package unnamed;

import android.app.Activity;

/**
 * Requests and launches the in-app review flow.
 */
public interface InAppReviewManager {

    PendingTask<ReviewInfo> requestReviewFlow();

    /**
     * Takes the ReviewInfo produced by requestReviewFlow, so request first, then launch.
     */
    PendingTask<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
