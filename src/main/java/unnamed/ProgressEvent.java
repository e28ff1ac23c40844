package unnamed;

/** One progress report; running it tells each progress listener of the session. */
public class ProgressEvent implements Runnable {
    private final AppSession session;
    private final long fileSize;
    private final int copiedAmount;

    public ProgressEvent(AppSession session, long fileSize, int copiedAmount) {
        this.session = session;
        this.fileSize = fileSize;
        this.copiedAmount = copiedAmount;
    }

    @Override
    public void run() {
        for (ProgressTracker.ProgressListener listener : session.getProgressListeners()) {
            listener.onProgress(fileSize, copiedAmount);
        }
    }
}
