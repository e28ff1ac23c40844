package unnamed;

final class ProgressListenerAdapter implements ServiceClient.FinishCallback {
    final ApiConnection owner;

    ProgressListenerAdapter(ApiConnection apiConnection) {
        this.owner = apiConnection;
    }

    @Override
    public final void onFinished() {
        // Completion is reposted to the owner's handler instead of running on the caller's thread.
        this.owner.manager.handler.post(new FinishedTask(this));
    }
}
