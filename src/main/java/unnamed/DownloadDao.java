/*
 * Keeps download state in one table. getDownload returns the stored row or falls back to
 * findOrCreate keyed by the id's string form. setDownloading uses MERGE, so it inserts the row
 * when it is missing, while setSequence uses UPDATE and changes nothing when no row exists yet.
 */
package unnamed;

/** Downloads in table download. */
public class DownloadDao extends AbstractDao<DownloadRepository.Download> implements DownloadRepository {
    private final Statement<Download> setDownloading = statement("MERGE INTO {table} (id,downloading) KEY (id) VALUES (?,?)");
    private final Statement<Download> setSequence = statement("UPDATE {table} SET sequence=? WHERE {id}=?");

    public DownloadDao(ServiceContext context) {
        super(context, Download.class);
    }

    @Override
    public Download getDownload(long id) {
        Download download = findById(id);
        return download != null ? download : findOrCreate(String.valueOf(id));
    }

    @Override
    public void setDownloading(long id, boolean downloading) {
        setDownloading.execute(id, downloading);
    }

    @Override
    public void setSequence(long id, int sequence) {
        // Arguments follow the SQL placeholders: the sequence first, then the id.
        setSequence.execute(sequence, id);
    }
}
