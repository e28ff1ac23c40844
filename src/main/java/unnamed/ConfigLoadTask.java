/*
 * Loads the external assets configuration from a queue and, when its version differs from the
 * stored one, builds the follow-up requests. Each configured language of the privacy statement and
 * the imprint gets a localization download. One document request per asset type covers the
 * localizations no language claimed. A final update records the config's default language, its
 * version and the locale version in the version store. loadConfig must run before isUpToDate and
 * getTasks, since both read assetsConfig.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.ExternalAssetsConfigResult;
import com.softproduct.mylbw.api.impl.dto.ExternalsLocaleDataDTO;
import com.softproduct.mylbw.api.impl.dto.Localization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ConfigLoadTask extends TaskRunner {

    /**
     * Null until loadConfig runs, and null again if the queue yields nothing.
     */
    private ExternalAssetsConfigResult assetsConfig;

    private final QueueReader<ExternalAssetsConfigResult> configProvider;

    private final long localeVersion;

    public ConfigLoadTask(RequestContext requestContext, QueueReader<ExternalAssetsConfigResult> appConfigProvider, long localeVersion) {
        super(requestContext);
        this.configProvider = appConfigProvider;
        this.localeVersion = localeVersion;
    }

    /**
     * Loads the assets host's configuration, then the documents it lists (privacy statement,
     * imprint). The app names no locale version; 0 is stored.
     */
    public static void start(RequestContext context) {
        ExternalAssetsConfigLoader loader = context.getScheduler().submit(new ExternalAssetsConfigLoader(context));
        // The loader is submitted first and passed as this task's config source, so this task
        // reads the loader's output through getNext.
        context.getScheduler().submit(new ConfigLoadTask(context, loader, 0));
    }

    /**
     * Copies localizations because Arrays.asList is fixed-size and removal would throw. Each config
     * language takes its first case-insensitive match out of the copy and queues a
     * LocalizationTask. Returns the unmatched rest.
     */
    private List<Localization> mergeLocalizations(AssetType assetType, List<ExternalsLocaleDataDTO> languages, List<Request> tasks, List<Localization> localizations) {
        List<Localization> remaining = new ArrayList<>(localizations);
        for (ExternalsLocaleDataDTO localeData : languages) {
            Localization localization = takeMatchingLocalization(remaining, localeData.getLanguage());
            if (localization != null) {
                tasks.add(new LocalizationTask(getContext(), assetType, localization, localeData.getUrl()));
            }
        }
        return remaining;
    }

    @Override
    protected List<Request> getTasks() {
        ArrayList tasks = new ArrayList();
        List localizations = Arrays.asList(Localization.values());
        // Both merges start from the full list, because mergeLocalizations works on its own copy;
        // a localization matched for DSE is still available for IMPRESSUM.
        List dseRest = mergeLocalizations(AssetType.DSE, assetsConfig.getDseLanguages(), tasks, localizations);
        List impressumRest = mergeLocalizations(AssetType.IMPRESSUM, assetsConfig.getImpressumLanguages(), tasks, localizations);
        tasks.add(new DocumentTask(getContext(), AssetType.DSE, dseRest));
        tasks.add(new DocumentTask(getContext(), AssetType.IMPRESSUM, impressumRest));
        // Queued last, after every download request, and it reads assetsConfig only when executed.
        tasks.add(new UpdateTask() {
            @Override
            protected void execute() {
                VersionStore versionStore = ConfigLoadTask.this.getContext().getVersionStore();
                versionStore.setDefaultLanguage(ConfigLoadTask.this.assetsConfig.getDefaultLanguage());
                versionStore.setVersion(ConfigLoadTask.this.assetsConfig.getVersion());
                versionStore.setLocaleVersion(ConfigLoadTask.this.localeVersion);
            }
        });
        return tasks;
    }

    @Override
    protected void loadConfig() {
        // Whatever the queue yields replaces the previous config.
        this.assetsConfig = this.configProvider.getNext();
    }

    @Override
    protected boolean isUpToDate() {
        // A missing config counts as up to date, so nothing further is requested. Otherwise a null
        // stored version, or one that differs, means an update is needed.
        if (this.assetsConfig != null) {
            String version = getContext().getVersionStore().getVersion();
            return version != null && version.equals(this.assetsConfig.getVersion());
        } else {
            return true;
        }
    }

    /**
     * Removes and returns only the first case-insensitive match. For config languages "de" and
     * "DE", the first takes the German localization, and the second finds none and queues nothing.
     */
    private static Localization takeMatchingLocalization(List<Localization> localizations, String language) {
        Iterator<Localization> it = localizations.iterator();
        while (it.hasNext()) {
            Localization localization = it.next();
            if (localization.language.equalsIgnoreCase(language)) {
                it.remove();
                return localization;
            }
        }
        return null;
    }
}
