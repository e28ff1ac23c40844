package unnamed;

import java.util.List;
import java.util.concurrent.Executor;

/** Context requests and tasks run in: backend configuration, settings, credentials, the HTTP
 * client, file storage, the database and the app services requests report to. */
public interface RequestContext extends ServiceContext {
    Database getDatabase();

    ApiConfig getApiConfig();

    CredentialStore getCredentials();

    /** The credentials (access headers) of a version. */
    Credentials forVersion(long versionId);

    SettingsStore getSettings();

    HttpClient getHttpClient();

    FileLocator getStorage();

    String getInstallationId();

    PakStorage getPakStorage();

    AnnotationService getAnnotationService();

    RegistrationListener getSessionManager();

    // background tasks
    TaskScheduler getScheduler();

    /** Runs the scheduler's tasks. */
    Executor getDispatcher();

    ErrorCallback getErrorCallback();

    /** The reader's session token, or null without a reader session. */
    String getAuthToken();

    /** Hears the print prices that PrintPriceRequest loads. */
    PrintShopListener getPrintShopListener();

    /** The external assets configuration last loaded. */
    VersionStore getVersionStore();

    // reader session, annotation stores, paks
    GadgetStore getGadgetStore();

    /** The reader session's listeners, as one. */
    AnnotationService.AnnotationServiceListener getServiceListener();

    AnnotationPlaceDao getAnnotationPlaceDao();

    AnnotationStore getAnnotationStore();

    GroupRepository getGroupRepository();

    ContentStore getAnnotationRepository();

    ReaderPreferences getReaderPreferences();

    MediaSync getMediaSync();

    /** Error codes of reader requests (read-right notifications) go here. */
    CompositeListener getReadRightNotifications();

    PakService getPakService();

    PakView getPakView();

    PakDao getPakRepository();

    // the library request
    /** The library (its desk loses the versions whose rights are gone). */
    LibraryServiceApi getLibrary();

    /** Names of the document formats the app reads, sent with the library request. */
    List<String> getFormats();

    // provider icons, search, news sync
    /** The OpenID session's listener. */
    SessionHolder.SessionListener getSessionListener();

    /** Hear the searches go through their states. */
    SearchCallbacks getSearchCallbacks();

    /** This run of the app. */
    AppSession getSession();

    /** The search history. */
    SearchQueryStore getSearchStore();

    /** Tells that a news sync finished. */
    SyncNotifier getNotifier();

    /** Posts app events by name. */
    NamedEventBus getEventBus();

    /** Where the news sync stands. */
    AccountStore getAccountStore();

    /** Whether a news sync can run now: a network is connected. */
    boolean canSync();
}
