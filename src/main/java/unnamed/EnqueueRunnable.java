/*
 * Bridges an app-side WorkContinuation tree to WorkManager's own enqueueing. The constructor
 * converts the tree once into WorkContinuationImpl objects, including each continuation's
 * already-enqueued mark, and wraps them in the library's EnqueueRunnable. run enqueues through the
 * library and then copies the enqueued marks back onto the app-side tree, so those marks reflect
 * the enqueue only after run. getOperation exposes the library's operation for tracking the
 * outcome.
 */
package unnamed;

import androidx.work.Operation;
import androidx.work.impl.WorkContinuationImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Enqueues a {@link WorkContinuation}, after those of its parents not enqueued yet, through
 * WorkManager's own enqueueing; afterwards the continuations it enqueued are marked so.
 */
public class EnqueueRunnable implements Runnable {
    private final WorkContinuation continuation;
    private final WorkContinuationImpl libraryContinuation;
    private final androidx.work.impl.utils.EnqueueRunnable enqueue;

    public EnqueueRunnable(WorkContinuation continuation) {
        this.continuation = continuation;
        this.libraryContinuation = toLibrary(continuation);
        this.enqueue = new androidx.work.impl.utils.EnqueueRunnable(libraryContinuation);
    }

    private static WorkContinuationImpl toLibrary(WorkContinuation continuation) {
        List<WorkContinuationImpl> parents = null;
        if (continuation.getParents() != null) {
            parents = new ArrayList<>();
            for (WorkContinuation parent : continuation.getParents()) {
                // Parents are converted depth-first and kept in the same order, which copyMarks
                // relies on when it pairs parents by index.
                parents.add(toLibrary(parent));
            }
        }
        WorkContinuationImpl impl = new WorkContinuationImpl(continuation.getWorkManagerImpl(),
                continuation.getName(), continuation.getExistingWorkPolicy(), continuation.getWork(), parents);
        // Carrying the mark over lets the library treat continuations enqueued earlier as already
        // done.
        if (continuation.isEnqueued()) {
            impl.markEnqueued();
        }
        return impl;
    }

    private static void copyMarks(WorkContinuation continuation, WorkContinuationImpl impl) {
        if (impl.isEnqueued()) {
            continuation.markEnqueued();
        }
        if (continuation.getParents() != null) {
            // The i-th app parent corresponds to the i-th library parent because toLibrary built
            // the lists in the same order.
            for (int i = 0; i < continuation.getParents().size(); i++) {
                copyMarks(continuation.getParents().get(i), impl.getParents().get(i));
            }
        }
    }

    @Override
    public void run() {
        enqueue.run();
        // The copy must follow run, since the library sets the enqueued marks while it enqueues.
        copyMarks(continuation, libraryContinuation);
    }

    /** In progress until run has enqueued the work, then SUCCESS or FAILURE with the cause. */
    public Operation getOperation() {
        return enqueue.getOperation();
    }
}
