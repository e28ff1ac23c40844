/*
 * When executed, this task passes its wrapped task to the owning SplitInstallManager through the
 * static runTask. The callback goes to the base class.
 */
package unnamed;

final class InstallRunnable extends InstallTask {
    final SplitInstallManager owner;
    final InstallTask task;

    InstallRunnable(SplitInstallManager splitInstallManager, TaskCallback taskCallback, InstallTask task) {
        super( taskCallback);
        this.owner = splitInstallManager;
        this.task = task;
    }

    @Override
    public final void execute() {
        SplitInstallManager.runTask(this.owner, this.task);
    }
}
