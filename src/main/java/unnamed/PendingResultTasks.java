package unnamed;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class PendingResultTasks {

    /**
     * The task completes through a status listener on pendingResult, which maps the result with
     * resultMapper and the shared default handler.
     */
    @RecentlyNonNull
    public static <R extends Result, T> SignInTask<T> transform(
            @RecentlyNonNull PendingResult<R> pendingResult,
            @RecentlyNonNull ResultMapper<R, T> resultMapper) {
        ResultHandler resultHandler = DEFAULT_HANDLER;
        TaskCompletionSource<T> taskCompletionSource = new TaskCompletionSource<>();
        pendingResult.addStatusListener(new TransformingCallback(pendingResult, taskCompletionSource, resultMapper, resultHandler));
        return taskCompletionSource.getTask();
    }

    /**
     * Every result maps to null, so the task only signals completion.
     */
    @RecentlyNonNull
    public static <R extends Result> SignInTask<Void> toVoidTask(@RecentlyNonNull PendingResult<R> pendingResult) {
        return transform(pendingResult, new NullResultMapper());
    }

    private static final ResultHandler DEFAULT_HANDLER = new DefaultResultHandler();

    public interface ResultMapper<R extends Result, T> {

        @RecentlyNullable
        T map(@RecentlyNonNull R result);
    }
}
