package unnamed;

final class DelayedTask implements Runnable {

    final TaskOwner owner;

    final StatusParcel request;

    DelayedTask(TaskOwner t, StatusParcel r) {
      this.owner = t;
      this.request = r;
    }

    @Override
    public final void run() {
      TaskOwner.dispatchRequest(owner, this.request);
    }
  }
