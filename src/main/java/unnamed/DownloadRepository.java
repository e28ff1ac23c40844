package unnamed;

/** Running version downloads: whether each is downloading and the sequence number of its last page. */
public interface DownloadRepository {
    /** The download with this id; a new, not downloading one when none is stored. */
    Download getDownload(long id);

    void setDownloading(long id, boolean downloading);

    void setSequence(long id, int sequence);

    /** State of one download, keyed by its id (the version id). */
    class Download {
        private long id;
        private boolean downloading;
        private int sequence;

        public long getId() { return id; }
        public boolean isDownloading() { return downloading; }
        public int getSequence() { return sequence; }
    }
}
