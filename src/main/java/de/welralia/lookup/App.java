package de.welralia.lookup;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import java.util.Collections;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.welralia.lookup.data.concurrentpaks.ConcurrentReadingManager;
import de.welralia.lookup.receiver.DesktopAppWidgetProvider;
import de.welralia.lookup.service.FcmRegistrationService;

import unnamed.AccountService;
import unnamed.ContentStore;
import unnamed.AnnotationService;
import unnamed.DrawingSettings;
import unnamed.ApiProvider;
import unnamed.AppMigrations;
import unnamed.AuthController;
import unnamed.BillingManager;
import unnamed.ConcurrentAccessService;
import unnamed.Database;
import unnamed.DocumentResolver;
import unnamed.GroupSubscriptionService;
import unnamed.HttpClient;
import unnamed.LibraryContext;
import unnamed.LibraryService;
import unnamed.MigrationException;
import unnamed.NotificationHelper;
import unnamed.PakPresenter;
import unnamed.PrintShopService;
import unnamed.ReaderSessionManager;
import unnamed.ReadingStatistics;
import unnamed.RequestContext;
import unnamed.RequestContextImpl;
import unnamed.SyncManager;
import unnamed.TrackingRegistry;
import unnamed.TrackingService;
import unnamed.SessionHolder;
import unnamed.SettingsStore;
import unnamed.ShopService;

/**
 * The application: creates the app's services at start and hands them out through static getters.
 * The backend's base URL is the setting R.string.backend_url.
 */
public class App extends Application implements Configuration.Provider {

    private static App instance;

    private RequestContextImpl requestContext;
    private ReaderSessionManager readerSessionManager;
    private PakPresenter pakPresenter;
    private SessionHolder sessionHolder;
    private AuthController authController;
    // deep links join shared annotation groups
    private GroupSubscriptionService groupSubscriptionService;
    // concurrent-only versions: the access the backend lends, and the reading that keeps it
    private ConcurrentAccessService concurrentAccessService;
    private ConcurrentReadingManager concurrentReadingManager;

    /* the library */
    private SyncManager syncManager;
    private LibraryService library;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // graphic annotations: the drawing tools' settings, read from their preferences
        DrawingSettings.init(this);

        // the database lives in the files dir; its schema is the one the migrations build
        Database database = new Database(getFilesDir(), (versionId, page) -> Collections.emptyList());
        requestContext = new RequestContextImpl(this, getString(R.string.backend_url), getString(R.string.bid));
        requestContext.setDatabase(database);
        try {
            new AppMigrations(requestContext).execute();
        } catch (MigrationException e) {
            throw new IllegalStateException(e);
        }

        /* the sync manager, handed to the library's tasks through the request context */
        syncManager = new SyncManager(requestContext);
        requestContext.setSyncManager(syncManager);
        // the home-screen widgets show the sync state and the library, so each change updates them
        syncManager.getSyncState().addListener(state -> {
            AppWidgetManager widgets = AppWidgetManager.getInstance(this);
            int[] ids = widgets.getAppWidgetIds(new ComponentName(this, DesktopAppWidgetProvider.class));
            new DesktopAppWidgetProvider().onUpdate(this, widgets, ids);
            widgets.notifyAppWidgetViewDataChanged(ids, R.id.mylbw_appwidget_gridview);
        });
        // reader session (annotation service), paks, OpenID session
        readerSessionManager = new ReaderSessionManager(requestContext);
        requestContext.setAnnotationService(readerSessionManager);
        requestContext.setPakStorage(requestContext.getPakRepository());
        // a pak activated or deactivated changes the read rights: the library syncs again
        requestContext.setPakView(syncManager::requestSync);
        pakPresenter = new PakPresenter(requestContext);
        sessionHolder = new SessionHolder(requestContext);
        // provider icon requests report to the OpenID session's listener
        requestContext.setSessionHolder(sessionHolder);
        // The Facebook service is absent here: the SDK is set up from the settings, and its own
        // background calls to Facebook's servers are not run (a Facebook login ends where the
        // service would answer).
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        FacebookSdk.setExecutor(command -> { });
        FacebookSdk.sdkInitialize(this);
        authController = new AuthController(this, getString(R.string.oauth_consumer_key),
                getString(R.string.oauth_consumer_secret), pakPresenter, requestContext.getPakService(),
                readerSessionManager);
        groupSubscriptionService = new GroupSubscriptionService(requestContext);
        // once the installation is registered, a push token that waited for it can be registered
        requestContext.setSessionManager(() -> FcmRegistrationService.start(this));
        concurrentAccessService = new ConcurrentAccessService(requestContext);
        concurrentReadingManager = new ConcurrentReadingManager();
        // the image viewers load their images through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return instance;
    }

    public static RequestContext getRequestContext() {
        return instance.requestContext;
    }

    /*
     * The library, on the request context's repositories and tasks. It is created on
     * first use, since it registers with the annotation service the app sets on the context.
     */
    public static synchronized LibraryService getLibrary() {
        if (instance.library == null) {
            instance.library = (LibraryService) instance.requestContext.getLibrary();
        }
        return instance.library;
    }

    public static LibraryService getPageRepository() {
        return getLibrary();
    }

    public static LibraryService getDataService() {
        return getLibrary();
    }

    public static LibraryService getDataManager() {
        return getLibrary();
    }

    public static LibraryService getRepository() {
        return getLibrary();
    }

    public static SyncManager getSyncManager() {
        return instance.syncManager;
    }

    // reader session, annotation service, paks
    public static AnnotationService getAnnotationService() {
        return instance.readerSessionManager;
    }

    public static ReaderSessionManager getReaderManager() {
        return instance.readerSessionManager;
    }

    public static ReaderSessionManager getReaderAccount() {
        return instance.readerSessionManager;
    }

    public static AnnotationService getAnnotationStore() {
        return instance.readerSessionManager;
    }

    public static AnnotationService getAnnotationRepository() {
        return instance.readerSessionManager;
    }

    /** The store of annotation contents (table content). */
    public static ContentStore getContentStore() {
        return instance.requestContext.getAnnotationRepository();
    }

    public static PakPresenter getPakManager() {
        return instance.pakPresenter;
    }

    public static PakPresenter getPakStore() {
        return instance.pakPresenter;
    }

    public static AuthController getAuthController() {
        return instance.authController;
    }

    public static SessionHolder getSessionHolder() {
        return instance.sessionHolder;
    }

    /** The network state, as the requests' HTTP client sees it. */
    public static HttpClient getConnectivity() {
        return instance.requestContext.getHttpClient();
    }

    public static GroupSubscriptionService getGroupSubscriptionService() {
        return instance.groupSubscriptionService;
    }

    public static ConcurrentAccessService getConcurrentAccessService() {
        return instance.concurrentAccessService;
    }

    public static ConcurrentReadingManager getConcurrentReadingManager() {
        return instance.concurrentReadingManager;
    }

    // push: the notification of push messages and the backend APIs that background workers call,
    // created on first use
    private NotificationHelper notificationHelper;
    private ApiProvider apiProvider;

    public static synchronized NotificationHelper getNotificationHelper() {
        if (instance.notificationHelper == null) {
            instance.notificationHelper = new NotificationHelper();
        }
        return instance.notificationHelper;
    }

    public static synchronized ApiProvider getApiProvider() {
        if (instance.apiProvider == null) {
            instance.apiProvider = new ApiProvider(instance.requestContext);
        }
        return instance.apiProvider;
    }

    // the library's versions dialog and the print shop
    private DocumentResolver documentResolver;
    private PrintShopService printShopService;

    /** The documents and versions of library items, on the library; created on first use. */
    public static synchronized DocumentResolver getDocumentResolver() {
        if (instance.documentResolver == null) {
            instance.documentResolver = new DocumentResolver(getLibrary());
        }
        return instance.documentResolver;
    }

    /** The print shop; created on first use, it hears the print price requests. */
    public static synchronized TrackingRegistry getTrackingRegistry() {
        if (instance.printShopService == null) {
            instance.printShopService = new PrintShopService(instance.requestContext);
            instance.requestContext.setPrintShopListener(instance.printShopService);
        }
        return instance.printShopService;
    }

    // accounts: the reader account as the accounts screen sees it, created on first use after the
    // auth controller; features and the privacy file come from the request context
    private AccountService accountService;

    public static synchronized AccountService getAccountService() {
        if (instance.accountService == null) {
            instance.accountService = new AccountService(instance.authController);
        }
        return instance.accountService;
    }

    public static SettingsStore getFeatureManager() {
        return instance.requestContext.getSettings();
    }

    public static boolean isOnline() {
        return getConnectivity().isOnline();
    }

    public static RequestContext getContentManager() {
        return instance.requestContext;
    }

    /** news: the news sync runs on the request context (its scheduler, notifier and sync position). */
    public static RequestContext getNewsManager() {
        return instance.requestContext;
    }

    /** WorkManager (the news sync) starts on first use, with its default configuration. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    // reader: the library as a licence mode shows it for the reader account (LicenseStatus.mode),
    // created on first use on the library sync
    private LibraryContext libraryContext;

    public static synchronized LibraryContext getLibraryContext() {
        if (instance.libraryContext == null) {
            instance.libraryContext = new LibraryContext(instance.syncManager);
        }
        return instance.libraryContext;
    }

    public static String getDefaultProfile() {
        return LibraryContext.DEFAULT_PROFILE;
    }

    // pageshare: the share images of pages, created on first use
    private TrackingService trackingService;

    public static synchronized TrackingService getTrackingService() {
        if (instance.trackingService == null) {
            instance.trackingService = new TrackingService(instance.requestContext);
        }
        return instance.trackingService;
    }

    // purchase: the backend's shop and the Play billing engine on it, created on first use
    private ShopService shopService;
    private BillingManager billingManager;

    public static synchronized ShopService getShopService() {
        if (instance.shopService == null) {
            instance.shopService = new ShopService(instance.requestContext);
        }
        return instance.shopService;
    }

    public static synchronized BillingManager getBillingManager() {
        if (instance.billingManager == null) {
            instance.billingManager = new BillingManager(instance);
        }
        return instance.billingManager;
    }

    // page view: the reading time of the pages
    private final ReadingStatistics statistics = new ReadingStatistics();

    public static ReadingStatistics getStatistics() {
        return instance.statistics;
    }
}
