/*
 * A Runnable that, when run, passes its stored owner and request to TaskOwner.dispatchResponse, so
 * delivery waits until an executor runs it.
 */
package unnamed;

final class DelayedTask implements Runnable {

    final TaskOwner owner;

    final StatusParcel request;

    DelayedTask(TaskOwner owner, StatusParcel request) {
      this.owner = owner;
      this.request = request;
    }

    @Override
    public final void run() {
      TaskOwner.dispatchResponse(owner, this.request);
    }
  }
