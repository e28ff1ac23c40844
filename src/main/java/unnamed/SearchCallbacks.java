package unnamed;

/** Hears the searches of the app go through their states. */
public interface SearchCallbacks {
    default void onCreated(SearchTask task) {
    }

    default void onRunning(SearchTask task) {
    }

    default void onStarted(SearchTask task) {
    }

    default void onFinished(SearchTask task) {
    }
}
