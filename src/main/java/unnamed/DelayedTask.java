package unnamed;

final class DelayedTask implements Runnable {

    final SignInResponseListener owner;

    final StatusParcel request;

    DelayedTask(SignInResponseListener t, StatusParcel r) {
      this.owner = t;
      this.request = r;
    }

    @Override
    public final void run() {
      SignInResponseListener.dispatchResponse(owner, this.request);
    }
  }
