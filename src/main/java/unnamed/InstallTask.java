package unnamed;

/** A unit of install work with the callback awaiting its outcome; execute does it. */
abstract class InstallTask {

    final TaskCallback callback;

    InstallTask(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();
}
