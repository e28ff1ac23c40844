/*
 * Forwards copy progress as a ProgressEvent queued through the base logger and tagged with the
 * current session. Listener registration lives on that session's progress-listener collection
 * rather than in this object.
 */
package unnamed;

public class EventRegistrar extends AbstractActionLogger implements ProgressTracker {

    public EventRegistrar(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void onProgress(long fileSize, int copiedAmount) {
        enqueue(new ProgressEvent(getSession(), fileSize, copiedAmount));
    }

    @Override
    public void addListener(ProgressTracker.ProgressListener progressListener) {
        getSession().getProgressListeners().add(progressListener);
    }

    @Override
    public void removeListener(ProgressTracker.ProgressListener progressListener) {
        getSession().getProgressListeners().remove(progressListener);
    }
}
