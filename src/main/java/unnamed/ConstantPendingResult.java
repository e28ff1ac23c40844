package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

final class ConstantPendingResult<R extends Result> extends BasePendingResult<R> {

    private final R result;

    /**
     * Pending result that hands back the given result also on failure.
     *
     * @param client the api client
     */
    public ConstantPendingResult(GoogleApiClient client, R result) {
        super(client);
        this.result = result;
    }

    /**
     * The status is ignored; every call returns the result given to the constructor.
     */
    @Override
	protected final R createFailedResult(Status status) {
        return result;
    }
}
