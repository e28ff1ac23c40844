package unnamed;

/**
 * A request that runs against the app's services: {@link #prepareRequest()} then
 * {@link #execute()}; an {@link AuthException} goes to {@link #handleError(AuthException)}, and the
 * request it returns (e.g. a re-login) runs next.
 */
public abstract class Task extends Request {
    private static final AppLogger LOG = AppLoggers.forClass(Task.class);

    protected final Profiler profiler = new Profiler(getClass().getSimpleName());
    private final RequestContext context;
    private final TaskMode mode;
    private final CookieJar headers = new CookieJar();

    public Task(RequestContext context, TaskMode mode) {
        this.context = context;
        this.mode = mode;
    }

    public RequestContext getContext() {
        return context;
    }

    protected RequestContext getServices() {
        return context;
    }

    protected CredentialStore getCredentials() {
        return context.getCredentials();
    }

    /** Sends the tokens of these credentials as headers. */
    protected void setCredentials(Credentials credentials) {
        credentials.applyTo(headers);
    }

    /** Cookies and headers this task sends. */
    protected CookieJar getHeaders() {
        return headers;
    }

    protected HeaderBuilder getHeaderBuilder() {
        return new HeaderBuilder(context);
    }

    /** Sends these headers too. */
    protected void setHeaders(CookieJar jar) {
        jar.getHeaders().forEach(headers::addHeader);
    }

    protected ApiConfig getEndpoints() {
        return context.getApiConfig();
    }

    public TaskMode getMode() {
        return mode;
    }

    protected boolean isAborted() {
        return isCancelled();
    }

    protected boolean isFeatureEnabled(Feature feature) {
        return context.getSettings().isFeatureEnabled(feature);
    }

    /** Fills the request before it is sent; a local task has none. */
    protected void prepareRequest() {
    }

    protected Database getDatabase() {
        return context.getDatabase();
    }

    protected abstract void execute();

    /** Returns the request that recovers from the error, or null. */
    public Request handleError(AuthException ex) {
        LOG.info("{} failed: {}", this, ex.getMessage());
        return null;
    }

    public void release() {
    }

    @Override
    public void run() {
        try {
            prepareRequest();
            execute();
        } catch (Exception e) {
            // the error hook hears every failure of the request; an HTTP answer stays its cause
            if (e instanceof HttpException || (e instanceof AnnotationResult && !(e instanceof AuthException))) {
                e = new AuthException(this, e.getMessage(), e);
            }
            if (e instanceof AuthException) {
                setError((AuthException) e);
                Request recovery = handleError((AuthException) e);
                if (recovery != null) {
                    recovery.run();
                }
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                LOG.error("{} failed", e, this);
                setError(new AnnotationResult(this, String.valueOf(e.getMessage()), e));
            }
        } finally {
            release();
        }
    }
}
