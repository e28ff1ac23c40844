package unnamed;

/**
 * Receives the download progress in percent.
 */
public interface ProgressHandle {
    void onProgress(int percent);
}
