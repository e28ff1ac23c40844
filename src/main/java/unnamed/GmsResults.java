/*
 * Wraps an already known result in a PendingResult that is complete on return, so callers can
 * await it or attach callbacks without a service call.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.internal.Preconditions;

public final class GmsResults {

  @RecentlyNonNull
  public static <R extends Result> PendingResult<R> toPendingResult(
      @RecentlyNonNull final R result, @RecentlyNonNull GoogleApiClient client) {
    // Only failure results are accepted. A null result, or one whose status is success, fails
    // these precondition checks with an exception.
    Preconditions.checkNotNull(result, "Result must not be null");
    Preconditions.checkArgument(
        !result.getStatus().isSuccess(), "Status code must not be SUCCESS");

    BasePendingResult<R> basePendingResult = new ConstantPendingResult<>(client, result);
    basePendingResult.setResult(result);
    return basePendingResult;
  }

  @RecentlyNonNull
  public static PendingResult<Status> statusToPendingResult(
      @RecentlyNonNull Status status, @RecentlyNonNull GoogleApiClient client) {
    // Unlike toPendingResult, this accepts any status, success included.
    Preconditions.checkNotNull(status, "Result must not be null");

    BasePendingResult<Status> statusPendingResult =
        new StatusPendingResult(client);
    statusPendingResult.setResult(status);
    return statusPendingResult;
  }
}
