package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Runs doExecute and sends every failure to the callback as a failure.
 */
abstract class ApiCallHandler<T> extends ApiCallBase {

  protected final ResultPromise<T> callback;

  public ApiCallHandler(int feature, ResultPromise<T> callback) {
    super(feature);
    this.callback = callback;
  }

  @Override
  public final void notifyStatus(Status status) {
    callback.tryFail(new ApiStatusException(status));
  }

  @Override
  public final void notifyException(Exception e) {
    callback.tryFail(e);
  }

  @Override
  public final void execute(ApiClient<?> client) throws DeadObjectException {
    try {
      // lets the remote exceptions below be caught although doExecute declares none
      if (false) {
        throw (DeadObjectException) null;
      }
      doExecute(client);
    } catch (DeadObjectException deadObjectException) {
      notifyStatus(ApiManager.access$12600(deadObjectException));
      throw deadObjectException;
    } catch (RemoteException remoteException) {
      // Other remote failures are converted to a Status and reported only, not rethrown.
      notifyStatus(ApiManager.access$12600(remoteException));
    } catch (RuntimeException runtimeException) {
      // Runtime errors reach the callback as they are, without conversion to a Status.
      callback.tryFail(runtimeException);
    }
  }

  protected abstract void doExecute(ApiClient<?> client);
}
