package unnamed;

final class DelayedTask implements Runnable {

    final SignInResponseListener owner;

    final StatusParcel request;

    DelayedTask(SignInResponseListener owner, StatusParcel request) {
      this.owner = owner;
      this.request = request;
    }

    @Override
    public final void run() {
      SignInResponseListener.dispatchResponse(owner, this.request);
    }
  }
