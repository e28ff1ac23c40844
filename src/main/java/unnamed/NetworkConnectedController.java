/*
 * Supplies the network-state tracker to work constraints that require a connected network. From
 * each NetworkState it decides whether such work must wait.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/** Holds back work that requires a working network connection while there is none. */
public class NetworkConnectedController extends ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(NetworkState value) {
        // From Android O on, the connection must also be validated; older versions check only
        // isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !value.isConnected() || !value.isValidated();
        } else {
            return !value.isConnected();
        }
    }
}
