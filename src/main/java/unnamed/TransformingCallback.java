package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

/** Completes the task with the mapped result on success, or with the handler's exception for the status. */
final class TransformingCallback<R extends Result, T> implements PendingResult.StatusListener {
    private final PendingResult<R> pendingResult;
    private final TaskCompletionSource<T> source;
    private final PendingResultTasks.ResultMapper<R, T> mapper;
    private final StatusExceptionMapper handler;

    TransformingCallback(PendingResult<R> pendingResult, TaskCompletionSource<T> source,
            PendingResultTasks.ResultMapper<R, T> mapper, StatusExceptionMapper handler) {
        this.pendingResult = pendingResult;
        this.source = source;
        this.mapper = mapper;
        this.handler = handler;
    }

    @Override
    public void onComplete(Status status) {
        if (status.isSuccess()) {
            // the result is ready once its status is reported
            source.setResult(mapper.map(pendingResult.await(0, TimeUnit.MILLISECONDS)));
        } else {
            source.setException(handler.getException(status));
        }
    }
}
