package unnamed;

public interface DownloadListener {
    boolean isCancelled();

    /**
     * Varargs, so this may be called with no requests at all.
     */
    void onResults(ConnectivityRequest... requests);

    void onError(String msg);
}
