/*
 * Gathers seven constraint controllers behind one listener and reports to a single
 * WorkConstraintsCallback which work spec ids are ready to run. A controller calls
 * onConstraintsMet or onConstraintsNotMet. Met ids are then re-checked against every controller,
 * and only ids that no controller still constrains are forwarded. Not-met ids are forwarded
 * unchanged. replaceWorkSpecs hands a new set of specs to all controllers, and reset clears them.
 * All of this runs under one shared lock, so controller callbacks never interleave with a
 * replacement.
 */
package unnamed;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a list of all relevant {@link ConstraintController}.
 */
public class ConstraintsTracker implements ConstraintController.ConstraintListener {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    /**
     * A work spec counts as ready only when none of these controllers reports it constrained. The
     * first one in this order that does is the one named in the debug log.
     */
    private final ConstraintController<?>[] controllers;
    private final WorkConstraintsCallback callback;
    /**
     * Guards every public method. Java monitors are reentrant, so areConstraintsMet can take this
     * lock again when onConstraintsMet calls it while already holding it.
     */
    private final Object lock;

    public ConstraintsTracker(Context context,
                              TaskExecutor taskExecutor,
                              WorkConstraintsCallback callback) {
        // The controllers receive the application context rather than the context passed in, so
        // none of them keeps a reference to the caller's own context.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        controllers = new ConstraintController<?>[]{
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)};
        lock = new Object();
    }

    @Override
    public void onConstraintsMet(List<String> workSpecIds) {
        synchronized (lock) {
            // A controller's report covers only its own constraint, so each id is checked again
            // against all controllers. For example, if one controller reports ids A and B met but
            // another still constrains B, only A is forwarded.
            List<String> validIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    validIds.add(workSpecId);
                }
            }
            // With a null callback the filtering still runs and its result is dropped. A non-null
            // callback receives the list even when it is empty.
            if (callback != null) {
                callback.onAllConstraintsMet(validIds);
            }
        }
    }

    @Override
    public void onConstraintsNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            // No filtering is done here, since one unmet constraint is enough to block a work
            // spec.
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Stops at the first controller that constrains the id and returns false. Returns true when no
     * controller reports it constrained.
     */
    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController<?> controller : controllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Listeners are detached before any controller gets the new specs and reattached only
            // after all of them have them, so the tracker is not notified while the controllers
            // hold a mix of old and new specs.
            for (ConstraintController<?> controller : controllers) {
                controller.setListener(null);
            }
            for (ConstraintController<?> controller : controllers) {
                controller.replace(workSpecs);
            }
            for (ConstraintController<?> controller : controllers) {
                controller.setListener(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> constraint : controllers) {
                constraint.reset();
            }
        }
    }
}
