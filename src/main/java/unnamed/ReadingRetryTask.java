package unnamed;

import de.welralia.lookup.data.concurrentpaks.ConcurrentReadingManager;
import de.welralia.lookup.ui.activity.base.BaseActivity;

/** Asks again for the access to the version that is being read concurrently. */
public class ReadingRetryTask implements BaseActivity.RetryHandler.Task {
    private final ConcurrentReadingManager manager;

    public ReadingRetryTask(ConcurrentReadingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.restartReading();
    }
}
