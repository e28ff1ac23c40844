/*
 * Reads provider rows from the reader_provider table through three queries, which are built once
 * for each DAO instance.
 */
package unnamed;

import com.softproduct.mylbw.model.ReaderProvider;

import java.util.List;

/** The OpenID login providers the app knows, table reader_provider, keyed by the provider id. */
public class ReaderProviderDao extends AbstractDao<ReaderProvider> implements ReaderProviderRepository {
    /**
     * A key query over the id column only, so getProviderNames returns ids rather than whole
     * entities.
     */
    private final SelectKeyQuery<ReaderProvider, String> names = createKeyQuery("SELECT id FROM {table}");
    private final ListQuery<ReaderProvider> byId = createListQuery("SELECT {entity} FROM {table} WHERE id=?");
    /**
     * Matches only rows whose icon_downloaded column is true.
     */
    private final ListQuery<ReaderProvider> downloadedIcons = createListQuery("SELECT {entity} FROM {table} WHERE icon_downloaded=true");

    public ReaderProviderDao(Database db) {
        super(db, ReaderProvider.class);
    }

    @Override
    public List<String> getProviderNames() {
        return names.list();
    }

    @Override
    public ReaderProvider getProvider(String id) {
        List<ReaderProvider> found = byId.list(id);
        // An unknown id gives an empty list, which is returned as null; otherwise the first row
        // found is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<ReaderProvider> findDownloadedIcons() {
        return downloadedIcons.list();
    }
}
