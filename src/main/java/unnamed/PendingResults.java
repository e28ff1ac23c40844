package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Collects one result per key and settles the callback once all expected results are in.
 */
public final class PendingResults {
    private CompactMap<ClientKey<?>, ConnectionStatus> statuses;

    private CompactMap<ClientKey<?>, String> values;

    private boolean hasFailure;
    private int pendingCount;

    private ResultPromise<Map<ClientKey<?>, String>> callback;


    public final Set<ClientKey<?>> keys() {
        return this.statuses.keySet();
    }

    public final void recordResult(ClientKey<?> key, ConnectionStatus status, String value) {
        this.statuses.put(key, status);
        this.values.put(key, value);
        // Counts down on every call, even for a key already recorded. The callback is settled only
        // by the call that reaches exactly zero.
        this.pendingCount--;
        if (!status.isSuccess()) {
            this.hasFailure = true;
        }

        if (this.pendingCount == 0) {
            // A single failure fails the whole batch with all statuses, and the collected values
            // are dropped.
            if (this.hasFailure) {
                ConnectionsFailedException failure = new ConnectionsFailedException(this.statuses);
                this.callback.fail(failure);
            } else {
                this.callback.complete(this.values);
            }
        }

    }
}
