/*
 * Turns one API call into the outcome of a TaskCompletionSource. Subclasses supply the work in
 * doExecute, and execute runs it against a connection. A remote failure is turned into a Status
 * and reported through notifyStatus. A runtime failure goes straight into the task. A dead
 * connection is reported and also rethrown to the caller of execute.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

abstract class ApiCallHandler<T> extends AbstractPageSelector {

  protected final TaskCompletionSource<T> callback;

  public ApiCallHandler(int feature, TaskCompletionSource<T> callback) {
    super(feature);
    this.callback = callback;
  }

  @Override
  public final void notifyStatus(Status status) {
    // trySetException only settles a task that is not yet settled, so a second failure after the
    // first outcome is ignored instead of throwing.
    callback.trySetException(new ApiException(status));
  }

  @Override
  public final void notifyException(Exception e) {
    callback.trySetException(e);
  }

  @Override
  public final void execute(ApiConnection<?> client) throws DeadObjectException {
    try {
      // lets the remote exceptions below be caught although doExecute declares none
      if (false) {
        throw (DeadObjectException) null;
      }
      doExecute(client);
    } catch (DeadObjectException deadObjectException) {
      // A dead connection fails the task and then propagates, so the caller of execute also learns
      // that the connection is gone. Any other RemoteException is only reported through the task.
      notifyStatus(toStatus(deadObjectException));
      throw deadObjectException;
    } catch (RemoteException remoteException) {
      notifyStatus(toStatus(remoteException));
    } catch (RuntimeException runtimeException) {
      callback.trySetException(runtimeException);
    }
  }

  protected abstract void doExecute(ApiConnection<?> client);
}
