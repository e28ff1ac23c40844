/*
 * Holds one shared instance of each collaborator that requests and tasks use, in three kinds:
 * fields fixed in the constructor or field initializers, services installed later through setters
 * (null until then), and database-backed repositories built lazily on first call. The lazy getters
 * are synchronized on this object and cache what they build, so a repository is built from the
 * database set at its first call. Getters that reach the database directly, and
 * getSessionListener, need their setter called first. A few values, such as the auth token and the
 * account store, are worked out again on every call.
 */
package unnamed;

import android.content.Context;

import com.softproduct.mylbw.model.Document;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The {@link RequestContext} of the app. Everything a request needs: backend configuration, settings, credentials, the HTTP client,
 * file storage and the app services it reports to. Built from an Android context and the
 * backend's base URL; the app services are handed in by the app.
 */
public class RequestContextImpl implements RequestContext {
    private final Context androidContext;
    private final ApiConfig apiConfig;
    private final CredentialStore credentials;
    private final SettingsStore settings;
    /**
     * File-backed preferences, read from the storage's properties file; getPreferences returns
     * them only while no database is set.
     */
    private final Preferences preferences;
    /**
     * Not final and null after construction; setDatabase supplies it, and every getter that
     * reaches the database depends on that.
     */
    private Database database;
    private final HttpClient httpClient;
    private final FileLocator storage;
    private PakStorage pakStorage;
    private AnnotationService annotationService;
    private RegistrationListener sessionManager;
    private DocumentRepository documentRepository;
    private VersionRepository versionRepository;
    private VersionInfoRepository versionInfoRepository;
    private EmbeddedMediaRepository mediaRepository;
    private PageRepository pageRepository;
    private PagePositionRepository pagePositionRepository;
    private DownloadRepository downloadRepository;
    private CategoryDao categoryDao;
    private ReadRightNotificationListener readRightNotificationListener;
    private SyncManager syncManager;
    // background tasks
    private final TaskScheduler scheduler = new TaskSchedulerImpl(this);
    /**
     * A cached thread pool starts threads on demand and reuses idle ones, so the number of tasks
     * running at once is not capped here.
     */
    private final Executor dispatcher = Executors.newCachedThreadPool();
    private final ErrorCallbackList errorCallback = new ErrorCallbackList();
    /**
     * Field initializers run before the constructor body, so this is handed to VersionStore while
     * apiConfig, credentials and the other constructor-set fields are still null; the same holds
     * for the scheduler above.
     */
    private final VersionStore versionStore = new VersionStore(this);
    private PrintShopListener printShopListener;

    /**
     * bid goes only to ApiConfig. The assignments follow their dependencies: settings needs
     * apiConfig and credentials, and preferences needs storage, so reordering them would pass
     * nulls.
     */
    public RequestContextImpl(Context context, String baseUrl, String bid) {
        this.androidContext = context;
        this.apiConfig = new ApiConfig(context, baseUrl, bid);
        this.credentials = new CredentialStore(context);
        this.settings = new SettingsStore(context, apiConfig, credentials);
        this.httpClient = new HttpTransport(context);
        // The lambda yields a method reference, so getFilesDir is not called here, only when the
        // locator invokes the inner function.
        this.storage = new FileLocator(() -> context::getFilesDir);
        this.preferences = new Preferences(storage.propertiesFile());
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    @Override
    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    @Override
    public CredentialStore getCredentials() {
        return credentials;
    }

    @Override
    public Credentials forVersion(long versionId) {
        return credentials.forVersion(versionId);
    }

    @Override
    public SettingsStore getSettings() {
        return settings;
    }

    /** The database's preferences once a database is set. */
    @Override
    public Preferences getPreferences() {
        // Also falls back to the file preferences if setDatabase(null) is called later.
        return database != null ? database.getPreferences() : preferences;
    }

    @Override
    public Database getDatabase() {
        return database;
    }

    /**
     * Repositories the lazy getters have already built are not rebuilt, while getPreferences,
     * getConnectionPool and getAnnotationPlaceDao see the new value at once.
     */
    public void setDatabase(Database database) {
        this.database = database;
    }

    @Override
    public ConnectionPool getConnectionPool() {
        // There is no null check here: calling this before setDatabase throws
        // NullPointerException.
        return database.getConnectionPool();
    }

    @Override
    public HttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public FileLocator getStorage() {
        return storage;
    }

    @Override
    public String getInstallationId() {
        // The id is not stored here; it is read from apiConfig on each call.
        return apiConfig.getIfv();
    }

    @Override
    public PakStorage getPakStorage() {
        return pakStorage;
    }

    public void setPakStorage(PakStorage pakStorage) {
        this.pakStorage = pakStorage;
    }

    @Override
    public AnnotationService getAnnotationService() {
        return annotationService;
    }

    /**
     * getAuthToken reads the token through this service, so it returns null until one is set.
     */
    public void setAnnotationService(AnnotationService annotationService) {
        this.annotationService = annotationService;
    }

    @Override
    public RegistrationListener getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(RegistrationListener sessionManager) {
        this.sessionManager = sessionManager;
    }

    // repositories of the library on the database, created on first use
    @Override
    public synchronized DocumentRepository getDocumentRepository() {
        // This lazy pattern is used by the repository getters: the instance is created once under
        // this object's monitor, so concurrent first calls share one, and later calls return it
        // unchanged. DocumentDao and the other library repositories receive this context, not the
        // database.
        if (documentRepository == null) {
            documentRepository = new DocumentDao(this);
        }
        return documentRepository;
    }

    @Override
    public synchronized VersionRepository getVersionRepository() {
        if (versionRepository == null) {
            versionRepository = new VersionDao(this);
        }
        return versionRepository;
    }

    @Override
    public synchronized VersionInfoRepository getVersionInfoRepository() {
        if (versionInfoRepository == null) {
            versionInfoRepository = new VersionInfoDao(this);
        }
        return versionInfoRepository;
    }

    @Override
    public synchronized EmbeddedMediaRepository getMediaRepository() {
        if (mediaRepository == null) {
            mediaRepository = new EmbeddedMediaDao(this);
        }
        return mediaRepository;
    }

    @Override
    public synchronized PageRepository getPageRepository() {
        if (pageRepository == null) {
            pageRepository = new PageDao(this);
        }
        return pageRepository;
    }

    @Override
    public synchronized PagePositionRepository getPagePositionRepository() {
        if (pagePositionRepository == null) {
            pagePositionRepository = new PagePositionDao(this);
        }
        return pagePositionRepository;
    }

    @Override
    public synchronized DownloadRepository getDownloadRepository() {
        if (downloadRepository == null) {
            downloadRepository = new DownloadDao(this);
        }
        return downloadRepository;
    }

    @Override
    public synchronized CategoryDao getCategoryDao() {
        if (categoryDao == null) {
            categoryDao = new DocumentCategoryDao(this);
        }
        return categoryDao;
    }

    @Override
    public synchronized ReadRightNotificationListener getReadRightNotificationListener() {
        // A DAO serves as the read-right notification listener, built lazily like the
        // repositories.
        if (readRightNotificationListener == null) {
            readRightNotificationListener = new ReadRightNotificationDao(this);
        }
        return readRightNotificationListener;
    }

    @Override
    public SyncManager getSyncManager() {
        // Null until setSyncManager is called; there is no lazy default.
        return syncManager;
    }

    public void setSyncManager(SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    /** Page archives are decrypted with the app's document key. */
    @Override
    public KeyProvider getKeyProvider() {
        // A new lambda is made on each call; it reads CryptoKeys.documentKey only when asked for
        // the key, so it sees that field's value at that time.
        return () -> CryptoKeys.documentKey;
    }

    // background tasks
    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Executor getDispatcher() {
        return dispatcher;
    }

    @Override
    public ErrorCallbackList getErrorCallback() {
        // The return type is narrowed to ErrorCallbackList, which covariant returns allow, so code
        // holding the concrete class gets the list type.
        return errorCallback;
    }

    @Override
    public String getAuthToken() {
        // Null when no annotation service is set, and also whenever the service itself returns
        // null.
        return annotationService != null ? annotationService.getToken() : null;
    }

    @Override
    public PrintShopListener getPrintShopListener() {
        // Null until setPrintShopListener is called.
        return printShopListener;
    }

    public void setPrintShopListener(PrintShopListener printShopListener) {
        this.printShopListener = printShopListener;
    }

    @Override
    public VersionStore getVersionStore() {
        return versionStore;
    }

    // reader session, annotation stores and paks on the database, created on first use
    private final GadgetStore gadgetStore = new GadgetStore();
    private final MediaSync mediaSync = new MediaSync();
    /**
     * Created with the context and returned by getReadRightNotifications, so every caller shares
     * this one instance.
     */
    private final CompositeListener readRightNotificationForwarder = new CompositeListener();
    private final PakService pakService = new PakService();
    private AnnotationStore annotationStore;
    private GroupRepository groupRepository;
    private ContentStore contentRepository;
    private ReaderPreferences readerPreferences;
    private PakDao pakRepository;
    /**
     * A no-op default, so getPakView does not return null unless setPakView is given null.
     */
    private PakView pakView = () -> { };

    @Override
    public GadgetStore getGadgetStore() {
        return gadgetStore;
    }

    @Override
    public AnnotationService.AnnotationServiceListener getServiceListener() {
        // Asks gadgetStore for its listener on each call rather than caching it.
        return gadgetStore.asListener();
    }

    @Override
    public AnnotationPlaceDao getAnnotationPlaceDao() {
        // Reads through the database directly, so it needs setDatabase first.
        return database.getAnnotationPlaceDao();
    }

    @Override
    public synchronized AnnotationStore getAnnotationStore() {
        if (annotationStore == null) {
            // Built from the database set at the first call; later setDatabase calls do not
            // replace this cached store. The group, content and pak repositories follow the same
            // rule.
            annotationStore = new AnnotationRepository(database);
        }
        return annotationStore;
    }

    @Override
    public synchronized GroupRepository getGroupRepository() {
        if (groupRepository == null) {
            groupRepository = new GroupDao(database);
        }
        return groupRepository;
    }

    @Override
    public synchronized ContentStore getAnnotationRepository() {
        if (contentRepository == null) {
            contentRepository = new ContentDao(database);
        }
        return contentRepository;
    }

    @Override
    public synchronized ReaderPreferences getReaderPreferences() {
        if (readerPreferences == null) {
            // Built from getPreferences() at the first call, so if that happens before
            // setDatabase, the reader settings get the file preferences; the M4 API URL is passed
            // too.
            readerPreferences = new ReaderSettings(getPreferences(), apiConfig.getUrl(ApiConfig.ApiVersion.M4));
        }
        return readerPreferences;
    }

    @Override
    public MediaSync getMediaSync() {
        return mediaSync;
    }

    @Override
    public CompositeListener getReadRightNotifications() {
        return readRightNotificationForwarder;
    }

    @Override
    public PakService getPakService() {
        return pakService;
    }

    @Override
    public PakView getPakView() {
        return pakView;
    }

    /** What shows the paks' read rights (the app: the library); none until one is set. */
    public void setPakView(PakView pakView) {
        this.pakView = pakView;
    }

    // provider icons, search, news sync
    private SessionHolder sessionHolder;

    public void setSessionHolder(SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    @Override
    public SessionHolder.SessionListener getSessionListener() {
        // Needs setSessionHolder first; with no holder this throws NullPointerException.
        return sessionHolder.getListener();
    }

    /**
     * An empty anonymous implementation serves as the default, so getSearchCallbacks has an object
     * to return before setSearchCallbacks is called.
     */
    private SearchCallbacks searchCallbacks = new SearchCallbacks() { };
    private final AppSession session = new AppSession();
    private SearchQueryStore searchStore;

    @Override
    public SearchCallbacks getSearchCallbacks() {
        return searchCallbacks;
    }

    public void setSearchCallbacks(SearchCallbacks searchCallbacks) {
        this.searchCallbacks = searchCallbacks;
    }

    @Override
    public AppSession getSession() {
        return session;
    }

    private final SyncNotifier notifier = new SyncNotifier();

    @Override
    public SyncNotifier getNotifier() {
        return notifier;
    }

    private final NamedEventBus eventBus = new NamedEventBus();

    @Override
    public NamedEventBus getEventBus() {
        return eventBus;
    }

    @Override
    public AccountStore getAccountStore() {
        // Not cached: each call wraps the current preferences in a new AccountStore, so after
        // setDatabase it uses the database's preferences.
        return new AccountStore(getPreferences());
    }

    @Override
    public boolean canSync() {
        // The HTTP client's connectivity is the only condition checked.
        return getHttpClient().isOnline();
    }

    @Override
    public synchronized SearchQueryStore getSearchStore() {
        if (searchStore == null) {
            // Goes through getConnectionPool, so the database must be set before the first call.
            searchStore = new SearchQueryDao(getConnectionPool());
        }
        return searchStore;
    }

    @Override
    public synchronized PakDao getPakRepository() {
        if (pakRepository == null) {
            pakRepository = new PakDao(database);
        }
        return pakRepository;
    }

    // the library request
    private LibraryServiceApi library;

    @Override
    public synchronized LibraryServiceApi getLibrary() {
        if (library == null) {
            // Unlike the database repositories, the library service is built with this context.
            library = new LibraryService(this);
        }
        return library;
    }

    /** PDF only: the EPUB documents are dropped by the migrations. */
    @Override
    public List<String> getFormats() {
        // singletonList is immutable, so a caller that tries to add a format gets
        // UnsupportedOperationException.
        return Collections.singletonList(Document.DocumentFormat.PDF.name());
    }
}
