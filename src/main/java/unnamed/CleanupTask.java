/*
 * Queued task that detaches the owner's connector: it unlinks the death link, clears the target,
 * then marks the connector inactive.
 */
package unnamed;

final class CleanupTask extends QueuedTask {

    final ServiceConnectionHolder owner;

    CleanupTask(ServiceConnectionHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void execute() {
        ServiceConnector.unlinkToDeath(this.owner.connector);
        ServiceConnector.setTarget(this.owner.connector, null);
        ServiceConnector.setActive(this.owner.connector, false);
    }
}
