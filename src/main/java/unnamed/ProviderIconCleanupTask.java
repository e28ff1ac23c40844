/*
 * Local task that deletes the downloaded icon files of reader providers and marks each provider as
 * not downloaded. isNothingToDo loads the providers with downloaded icons into a field that
 * execute then walks, so isNothingToDo must be called before execute.
 */
package unnamed;

import com.softproduct.mylbw.model.ReaderProvider;

import java.io.File;
import java.util.List;

public class ProviderIconCleanupTask extends UpdateTask {


    private final ReaderProviderRepository providerDao;
    private final FileLocator files;
    private List<ReaderProvider> providers;

    public ProviderIconCleanupTask(RequestContext context) {
        super(TaskMode.LOCAL);
        this.providerDao = context.getDatabase().getReaderProviderRepository();
        this.files = context.getStorage();
    }

    private void deleteIcon(ReaderProvider provider) {
        // Providers not flagged as downloaded are left untouched. For flagged ones, the flag is
        // cleared and saved even if the file was already gone.
        if (provider.isIconDownloaded()) {
            final File icon = files.providerIconFile(provider.getId());
            if (icon.exists()) {
                icon.delete();
            }
            provider.setIconDownloaded(false);
            providerDao.update(provider);
        }
    }

    @Override
    protected void execute() {
        for (ReaderProvider provider : providers) {
            deleteIcon(provider);
        }
    }

    @Override
    protected boolean isNothingToDo() {
        providers = providerDao.findDownloadedIcons();
        return providers.isEmpty();
    }
}
