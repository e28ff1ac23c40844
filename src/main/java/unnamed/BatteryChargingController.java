/*
 * Links WorkManager's shared battery charging tracker, fetched from Trackers for the context, to
 * the constraint checks: hasConstraint picks out work specs that need charging and isConstrained
 * turns the tracked value into a hold.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Holds back work that requires charging while the device is not charging. */
public class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryChargingTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging();
    }

    @Override
    boolean isConstrained(Boolean value) {
        // The tracked value is true while charging, so false means constrained.
        return !value;
    }
}
