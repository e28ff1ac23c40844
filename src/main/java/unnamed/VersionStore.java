package unnamed;

/**
 * What is known of the external assets configuration last loaded: its version, its default
 * language and the locale version it was loaded for; kept in the preferences.
 */
public class VersionStore {
    private final ServiceContext context;

    public VersionStore(ServiceContext context) {
        this.context = context;
    }

    public String getVersion() {
        return context.getPreferences().getString("assets.version");
    }

    public void setVersion(String version) {
        context.getPreferences().put("assets.version", version);
    }

    public void setDefaultLanguage(String language) {
        context.getPreferences().put("assets.default.language", language);
    }

    public void setLocaleVersion(long localeVersion) {
        context.getPreferences().put("assets.locale.version", localeVersion);
    }
}
