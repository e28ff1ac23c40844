/*
 * Gathers one ConnectionResult and one string per expected ApiKey, then settles a task when the
 * count reaches zero. If every result succeeded, the task gets the key-to-value map. If any
 * failed, it gets an AvailabilityException built from the status map. The constructor seeds each
 * key with a null status, so keys() lists every expected key before results arrive.
 */
package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.Set;

public final class PendingResults {
    private ArrayMap<ApiKey<?>, ConnectionResult> statuses;

    private ArrayMap<ApiKey<?>, String> values;

    private boolean hasFailure;
    private int pendingCount;

    private TaskCompletionSource<Map<ApiKey<?>, String>> callback;

    /** Expects one result for each of these keys. */
    public PendingResults(Iterable<ApiKey<?>> expected) {
        this.statuses = new ArrayMap<>();
        this.values = new ArrayMap<>();
        this.callback = new TaskCompletionSource<>();
        for (ApiKey<?> key : expected) {
            this.statuses.put(key, null);
        }
        // Duplicate keys collapse in the map, so the count is the number of distinct keys.
        this.pendingCount = this.statuses.size();
    }

    /** Settles once every expected result is in. */
    public final Task<Map<ApiKey<?>, String>> getTask() {
        return this.callback.getTask();
    }

    public final Set<ApiKey<?>> keys() {
        return this.statuses.keySet();
    }

    public final void recordResult(ApiKey<?> key, ConnectionResult status, String value) {
        this.statuses.put(key, status);
        this.values.put(key, value);
        // Each call lowers the count by one whatever the key. With keys A and B expected, results
        // for A then B take it from 2 to 1 to 0, and the second call settles the task.
        this.pendingCount--;
        if (!status.isSuccess()) {
            this.hasFailure = true;
        }

        if (this.pendingCount == 0) {
            // One failed result fails the whole task. The exception carries the status of every
            // key, including the successful ones.
            if (this.hasFailure) {
                AvailabilityException failure = new AvailabilityException(this.statuses);
                this.callback.setException(failure);
            } else {
                this.callback.setResult(this.values);
            }
        }

    }
}
