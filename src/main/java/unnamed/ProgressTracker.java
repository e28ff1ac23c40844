package unnamed;

/** Takes copy progress reports and passes them on to its listeners. */
public interface ProgressTracker {
    void onProgress(long fileSize, int copiedAmount);

    void addListener(ProgressListener progressListener);

    void removeListener(ProgressListener progressListener);

    /** Hears each progress report: {@code copiedAmount} of {@code fileSize} is copied. */
    interface ProgressListener {
        void onProgress(long fileSize, int copiedAmount);
    }
}
