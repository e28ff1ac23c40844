/*
 * Holds one step of a WorkManager chain: its requests, an optional unique name with its policy,
 * and its parent continuations. The constructor records the ids of its own requests, plus allIds,
 * which prepends every parent's allIds and so covers all ancestors. enqueue hands the whole
 * continuation to an EnqueueRunnable on the background executor and returns that runnable's
 * Operation. hasCycle walks up through the parents, looking for a request id that also appears
 * among the direct prerequisites of a continuation further along the path.
 */
package unnamed;

import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.Logger;
import androidx.work.Operation;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkContinuation extends Continuation {

    //static
    private static final String TAG = Logger.tagWithPrefix("WorkContinuationImpl");

    // Members
    private final WorkManagerImpl workManagerImpl;
    /**
     * Unique work name, or null for unnamed chains.
     */
    private final String name;
    private final ExistingWorkPolicy existingWorkPolicy;
    /**
     * The requests enqueued together at this step.
     */
    private final List<? extends WorkRequest> work;
    /**
     * Continuations this one depends on, or null when it has none.
     */
    private final List<WorkContinuation> parents;
    /**
     * Ids of this step's own requests, in request order.
     */
    private final List<String> ids;
    /**
     * Ids of every ancestor's requests followed by this step's, so a parent with [a, b] and own
     * work [c] gives [a, b, c].
     */
    private final List<String> allIds;
    /**
     * Set only by markEnqueued; enqueue checks it but never sets it.
     */
    private boolean enqueued;
    /**
     * Operation returned by the first enqueue call, handed back on later calls.
     */
    private Operation future;

    public WorkContinuation(WorkManagerImpl workManagerImpl,
                            String name,
                            ExistingWorkPolicy existingWorkPolicy,
                            List<? extends WorkRequest> work) {
        this(workManagerImpl, name, existingWorkPolicy, work, null);
    }

    public WorkContinuation(WorkManagerImpl workManagerImpl,
                            String name,
                            ExistingWorkPolicy existingWorkPolicy,
                            List<? extends WorkRequest> work,
                            List<WorkContinuation> parents) {
        this.workManagerImpl = workManagerImpl;
        this.name = name;
        this.existingWorkPolicy = existingWorkPolicy;
        this.work = work;
        this.parents = parents;
        // Sized for exactly one id per request.
        this.ids = new ArrayList<>(work.size());
        this.allIds = new ArrayList<>();
        if (parents != null) {
            for (WorkContinuation parent : parents) {
                allIds.addAll(parent.allIds);
            }
        }
        for (int i = 0; i < work.size(); ++i) {
            String id = work.get(i).getStringId();
            ids.add(id);
            allIds.add(id);

        }
    }

    /**
     * Unnamed chain with the KEEP policy and no parents.
     */
    public WorkContinuation(WorkManagerImpl workManagerImpl, List<? extends WorkRequest> work) {
        this(workManagerImpl, null, ExistingWorkPolicy.KEEP, work, null);
    }

    /**
     * prevIds holds the ids of continuations on the current path from the start. If any of them is
     * also an id of this node's direct parents, the method reports a cycle. Otherwise it recurses
     * into each parent and removes this node's ids on the way back, so sibling branches do not see
     * them.
     */
    private static boolean detectCycle(WorkContinuation continuation, Set<String> prevIds) {
        prevIds.addAll(continuation.getIds());
        Set<String> realPrevIds = prerequisiteIds(continuation);
        for (String id : prevIds) {
            if (realPrevIds.contains(id)) {
                return true;
            }
        }

        List<WorkContinuation> parents = continuation.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (WorkContinuation parent : parents) {
                if (detectCycle(parent, prevIds)) {
                    return true;
                }
            }
        }


        // Backtracks so that ids from this branch do not cause false matches in other branches.
        prevIds.removeAll(continuation.getIds());
        return false;
    }

    /**
     * Collects the ids of direct parents only, not of further ancestors, and returns an empty set
     * when there are no parents.
     */
    public static Set<String> prerequisiteIds(WorkContinuation continuation) {
        Set<String> ids = new HashSet<>();
        List<WorkContinuation> parents = continuation.getParents();
        if (parents != null && !parents.isEmpty()) {
            for (WorkContinuation parent : parents) {
                ids.addAll(parent.getIds());
            }
        }
        return ids;
    }

    /**
     * The Operation comes from the runnable straight away, so callers can observe it before the
     * background insertion finishes.
     */
    public Operation enqueue() {
        if (!enqueued) {
            EnqueueRunnable runnable = new EnqueueRunnable(this);
            workManagerImpl.getWorkTaskExecutor().executeOnBackgroundThread(runnable);
            future = runnable.getOperation();
        } else {
            // Repeat calls only log and return the stored Operation.
            Logger.get().warning(TAG, String.format("Already enqueued work ids (%s)",
                    TextUtils.join(", ", ids)));
        }
        return future;
    }

    public ExistingWorkPolicy getExistingWorkPolicy() {
        return existingWorkPolicy;
    }

    public List<String> getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public List<WorkContinuation> getParents() {
        return parents;
    }

    public List<? extends WorkRequest> getWork() {
        return work;
    }

    public WorkManagerImpl getWorkManagerImpl() {
        return workManagerImpl;
    }

    /**
     * Starts with an empty path set; see detectCycle.
     */
    public boolean hasCycle() {
        return detectCycle(this, new HashSet<String>());
    }

    public boolean isEnqueued() {
        return enqueued;
    }

    public void markEnqueued() {
        enqueued = true;
    }
}
