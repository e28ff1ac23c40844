package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** This run of the app; its id is the second the run began at. */
public class AppSession {
    private final int id = (int) (System.currentTimeMillis() / 1000);
    private final List<ProgressTracker.ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

    public int getId() {
        return id;
    }

    /** The run's trial token: nothing in the app gives a run one, so it is null. */
    public String getTrialToken() {
        return null;
    }

    public List<ProgressTracker.ProgressListener> getProgressListeners() {
        return progressListeners;
    }
}
