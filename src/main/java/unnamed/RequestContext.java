package unnamed;

import android.content.Context;

/**
 * Everything a request needs: backend configuration, settings, credentials, the HTTP client,
 * file storage and the app services it reports to. Built from an Android context and the
 * backend's base URL; the app services are handed in by the app.
 */
public class RequestContext {
    private final Context androidContext;
    private final ApiConfig apiConfig;
    private final CredentialStore credentials;
    private final SettingsStore settings;
    private final Preferences preferences;
    private final HttpClient httpClient;
    private final FileLocator storage;
    private PakStorage pakStorage;
    private AnnotationService annotationService;
    private SessionManager sessionManager;

    public RequestContext(Context context, String baseUrl, String bid) {
        this.androidContext = context;
        this.apiConfig = new ApiConfig(context, baseUrl, bid);
        this.credentials = new CredentialStore(context);
        this.settings = new SettingsStore(context, apiConfig, credentials);
        this.preferences = new Preferences(context);
        this.httpClient = new HttpTransport(context);
        this.storage = new FileLocator(() -> context::getFilesDir);
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public CredentialStore getCredentials() {
        return credentials;
    }

    public Credentials forVersion(long versionId) {
        return credentials.forVersion(versionId);
    }

    public SettingsStore getSettings() {
        return settings;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public FileLocator getStorage() {
        return storage;
    }

    public String getInstallationId() {
        return apiConfig.getIfv();
    }

    public PakStorage getPakStorage() {
        return pakStorage;
    }

    public void setPakStorage(PakStorage pakStorage) {
        this.pakStorage = pakStorage;
    }

    public AnnotationService getAnnotationService() {
        return annotationService;
    }

    public void setAnnotationService(AnnotationService annotationService) {
        this.annotationService = annotationService;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
