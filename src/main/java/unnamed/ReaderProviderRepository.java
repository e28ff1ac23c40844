package unnamed;

import com.softproduct.mylbw.model.ReaderProvider;

import java.util.List;

/**
 * Repository of ReaderProvider entries, with lookup by id and a list of names.
 */
public interface ReaderProviderRepository extends Repository<ReaderProvider> {
    List<String> getProviderNames();
    
    ReaderProvider getProvider(String id);

    List<ReaderProvider> findDownloadedIcons();
}
