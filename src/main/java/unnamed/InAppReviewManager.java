package unnamed;

import android.app.Activity;

/**
 * Requests and launches the in-app review flow.
 */
public interface InAppReviewManager {

    Task2<ReviewInfo> requestReviewFlow();

    /**
     * Takes the ReviewInfo produced by requestReviewFlow, so request first, then launch.
     */
    Task2<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
