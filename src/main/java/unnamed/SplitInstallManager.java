/*
 * The static runTask hands an install task's execute method to the manager's executor, which
 * decides the thread.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Runs install tasks on its executor. */
final class SplitInstallManager {

    private final Executor executor;

    SplitInstallManager(Executor executor) {
        this.executor = executor;
    }

    static void runTask(SplitInstallManager manager, InstallTask task) {
        manager.executor.execute(task::execute);
    }
}
