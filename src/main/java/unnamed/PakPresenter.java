package unnamed;

import com.softproduct.mylbw.model.Pak;

import java.util.List;

/**
 * Presenter for pak related operations.
 *
 */
public class PakPresenter extends AbstractActionLogger implements SocialLoginService {
    private static final AppLogger LOG = AppLoggers.forClass(PakPresenter.class);


    /** Service which dispatches pak events */
    private final PakService pakService;
    /** View for pak related output */
    private final PakView pakView;
    private final SettingsStore settings;

    /** flag indicating whether reader paks are enabled */
    private boolean readerPaksEnabled = true;

    /** Listener to observe pak events and refresh the view accordingly */
    private final SocialLoginService.Listener pakListener = new PakListenerAdapter() {

        // Refreshes the view only while settings.isActive() is false; while it is true, pak
        // events leave the view unchanged.
        @Override
        public void onPakDeactivatedAsync(Pak pak, Boolean force) {
            if (!settings.isActive()) {
                pakView.refresh();
            }
        }

        // Same rule as above: the view is refreshed only while the store is not active.
        @Override
        public void onPakActivatedEvent(Pak pak, Boolean force) {
            if (!settings.isActive()) {
                pakView.refresh();
            }
        }

    };

    /**
     * A false state change and a disconnect both drop reader paks; a connect re-enables the flag
     * and may reconnect.
     */
    private final AnnotationService.AnnotationServiceListener connectionListener = new GadgetListener() {

        @Override
        public void onOnlineChanged(boolean connected) {
            if (!connected) {
                removeReaderPaks();
            }
        }

        @Override
        public void onConnected() {
            reconnectPaks();
        }

        @Override
        public void onDisconnected() {
            removeReaderPaks();
        }
    };

    /**
     * Construct pak presenter.
     *
     * @param context actual request context
     */
    public PakPresenter(RequestContext context) {
        super(context);
        LOG.info("new PakService()");
        this.pakService = context.getPakService();
        this.pakView = context.getPakView();
        this.settings = context.getSettings();
        // Both listeners are registered during construction, before any subclass constructor body
        // runs.
        registerListener(pakListener);
        getContext().getAnnotationService().addListener(connectionListener);
    }


    /**
     * Removes every reader pak from the repository. A removed pak that was still activated is then
     * deactivated and announced through onPakDeactivatedAsync with TRUE. The readerPaksEnabled
     * flag is left unchanged.
     */
    private void removeReaderPaks() {
        LOG.info("removeReaderPaks()");
        PakDao repository = getContext().getPakRepository();
        PakService pakService = getContext().getPakService();

        for (Pak pak : repository.getPaks()) {
            String pakLogin = pak.getLogin();
            if (pak.isReader())  {
                repository.removePak(pakLogin);
                if (pak.isActivated()) {
                    pak.setActivated(false);
                    pakService.onPakDeactivatedAsync(pak, Boolean.TRUE);
                }
            }
        }
    }

    @Override
    public void activatePak(String pakLogin, String pakPassword) {
        Pak pak = new Pak(pakLogin, pakPassword);
        execute(new AddPakRequest(getContext(), pak));
    }

    @Override
    public void deactivatePak(String pakLogin) {
        execute(new DeassociatePakRequest(getContext(), pakLogin));
    }

    /**
     * Final because the constructor calls it; an override would run before the subclass's own
     * fields are set.
     */
    @Override
    public final void registerListener(SocialLoginService.Listener listener) {
        pakService.addListener(listener);
    }

    @Override
    public void disassociateGadget(String pakLogin, String password, String mac) {
        execute(new ReplacePakRequest(getContext(), pakLogin, password, mac));
    }

    @Override
    public List<String> getActivatedPaks() {
        PakDao repository = getContext().getPakRepository();
        return repository.getPakLogins();
    }

    @Override
    public void loadReaders(String login) {
        execute(new RenamePakRequest(getContext(), login));
    }
	
	@Override
    public boolean areReaderPaksEnabled() {
        return readerPaksEnabled;
    }

    @Override
    public void loadGadgets(String pakLogin, String password) {
        execute(new SetPakPasswordRequest(getContext(), pakLogin, password));
    }

    @Override
    public List<Pak> getPaks() {
        return getContext().getPakRepository().getPaks();
    }

    /**
     * The flag is re-enabled even when the READER_PAKS feature is off; only the reconnect request
     * depends on the feature.
     */
    @Override
    public void reconnectPaks() {
        LOG.info("reconnectPaks()");
        setReaderPaksEnabled(true);
        if (getContext().getSettings().isFeatureEnabled(Feature.READER_PAKS)) {
            execute(new ReconnectRequest(getContext()));
        }
    }
	

    @Override
    public void setReaderPaksEnabled(boolean readerPaksEnabled) {
        this.readerPaksEnabled = readerPaksEnabled;
    }


}
