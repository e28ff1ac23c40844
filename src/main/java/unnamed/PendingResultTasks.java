/*
 * Adapts a PendingResult into a Task by attaching a status listener that completes a
 * TaskCompletionSource. Results are converted with a caller-supplied ResultMapper, and statuses
 * with a shared ApiExceptionMapper.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PendingResultTasks {

    @RecentlyNonNull
    public static <R extends Result, T> Task<T> transform(
            @RecentlyNonNull PendingResult<R> pendingResult,
            @RecentlyNonNull ResultMapper<R, T> resultMapper) {
        StatusExceptionMapper resultHandler = DEFAULT_HANDLER;
        TaskCompletionSource<T> taskCompletionSource = new TaskCompletionSource<>();
        // The listener is registered before the Task is returned, so completion can arrive at any
        // time after this call.
        pendingResult.addStatusListener(new TransformingCallback(pendingResult, taskCompletionSource, resultMapper, resultHandler));
        return taskCompletionSource.getTask();
    }

    @RecentlyNonNull
    public static <R extends Result> Task<Void> toVoidTask(@RecentlyNonNull PendingResult<R> pendingResult) {
        return transform(pendingResult, new NullResultMapper());
    }

    /**
     * This field is static final, so it is initialized when the class loads, before transform can
     * read it.
     */
    private static final StatusExceptionMapper DEFAULT_HANDLER = new ApiExceptionMapper();

    public interface ResultMapper<R extends Result, T> {

        @RecentlyNullable
        T map(@RecentlyNonNull R result);
    }
}
