package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import de.welralia.lookup.App;

/**
 * App settings the requests read: the backend host (defaults to the configured base URL),
 * enabled features and the per-version settings.
 */
public class SettingsStore {
    private final SharedPreferences prefs;
    private final ApiConfig apiConfig;
    private final CredentialStore credentials;
    private final String assetsUrl;

    /** The app's settings (those of App's request context). */
    public SettingsStore() {
        this(App.getAppContext(), App.getRequestContext().getApiConfig(), App.getRequestContext().getCredentials());
    }

    public SettingsStore(Context context, ApiConfig apiConfig, CredentialStore credentials) {
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.apiConfig = apiConfig;
        this.credentials = credentials;
        this.assetsUrl = context.getString(de.welralia.lookup.R.string.assets_url);
    }

    /** Base URL of the external assets host: the setting "assets_host", else R.string.assets_url. */
    public String getAssetsHost() {
        return prefs.getString("assets_host", assetsUrl);
    }

    public String getHost() {
        return prefs.getString("host", apiConfig.getBaseUrl());
    }

    /** Most news items counted: the setting "max_news_count", else 100. */
    public int getMaxNewsCount() {
        return prefs.getInt("max_news_count", 100);
    }

    /** Most news items loaded in one go: the setting "batch_size", else 20. */
    public int getBatchSize() {
        return prefs.getInt("batch_size", 20);
    }

    public boolean isFeatureEnabled(Feature feature) {
        return prefs.getBoolean("feature." + feature.name(), false);
    }

    public void setFeatureEnabled(Feature feature, boolean enabled) {
        prefs.edit().putBoolean("feature." + feature.name(), enabled).apply();
    }

    /** Whether the setting "active" is on (while on, pak events leave the pak view alone). */
    public boolean isActive() {
        return prefs.getBoolean("active", false);
    }

    /** Settings of a version: its access headers. */
    public Credentials forVersion(long versionId) {
        return credentials.forVersion(versionId);
    }

    // a library sync is pending until the next sync has run
    public void setSyncRequired(boolean required) {
        prefs.edit().putBoolean("sync.required", required).apply();
    }

    public boolean isSyncRequired() {
        return prefs.getBoolean("sync.required", false);
    }
}
