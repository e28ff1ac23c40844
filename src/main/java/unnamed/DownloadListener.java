/*
 * Callback for a download job: a cancellation check, WorkSpec results, or an error message.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

public interface DownloadListener {
    boolean isCancelled();

    void onResults(WorkSpec... requests);

    void onError(String msg);
}
