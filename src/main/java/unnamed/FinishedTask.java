package unnamed;

/** Disconnects the connection's client once its sign-out has finished. */
final class FinishedTask implements Runnable {
    final ProgressListenerAdapter adapter;

    FinishedTask(ProgressListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.owner.client.disconnect(adapter.owner.client.getClass().getName() + " disconnecting because it was signed out.");
    }
}
