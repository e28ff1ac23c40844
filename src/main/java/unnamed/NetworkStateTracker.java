package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkStateTracker extends ConstraintController<NetworkState> {

    public NetworkStateTracker(Context context, TaskExecutor taskConfig) {
        super(Trackers.getInstance(context, taskConfig).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec constraint) {
        // This controller only handles constraints that require the CONNECTED network type.
        return constraint.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(NetworkState expected) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns true when there is no connection. On API 26 and later, it also returns true
            // when connected but not validated.
            return !expected.isConnected() || !expected.isValidated();
        } else {
            return !expected.isConnected();
        }
    }
}
