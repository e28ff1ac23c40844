/*
 * Base for tasks that send one HTTP request and parse its reply. The task's prepareRequest sets
 * the endpoint for the chosen API version, lets the subclass fill the request through fillRequest,
 * and attaches the error handler's cookies. Then execute either skips, takes the offline path, or
 * sends the request and hands the response stream to parseResponse. The stream is kept in a field
 * so that both execute's finally block and release() can close it. The error handler set by
 * subclasses decides what counts as an auth failure, and handleError turns such failures into a
 * recovery request.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.InstallationDTOv2;
import com.softproduct.mylbw.api.impl.dto.PakLogin;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

public abstract class BaseNewsRequest extends Task {
    private static final AppLogger LOG = AppLoggers.forClass(BaseNewsRequest.class);

    /**
     * Built once per task; prepareRequest fills it and execute sends it, so prepareRequest must
     * run first.
     */
    private final RequestBuilder request = new RequestBuilder();

    private boolean skipRequested = false;

    private AuthErrorHandler errorHandler;

    /**
     * Defaults to V1 until a subclass calls setApiVersion, which must happen before prepareRequest
     * reads it.
     */
    private ApiConfig.ApiVersion apiVersion = ApiConfig.ApiVersion.V1;

    private InputStream inputStream;

    public BaseNewsRequest(RequestContext context, TaskMode mode) {
        super(context, mode);
    }

    @Override
    public Request handleError(AuthException ex) {
        // Only auth failures recognised by the error handler get a recovery request; all other
        // errors fall through to the superclass handling.
        if (isAuthFailure(ex)) {
            return getErrorHandler().createRecoveryRequest(ex.getMessage());
        }
        return super.handleError(ex);
    }

    protected void onSkipped() {
    }

    /**
     * Called when the request cannot be sent online; fails with an {@link AuthException} by default.
     *
     * @throws AuthException
     */
    protected void onOffline() throws AuthException {
        // The "offline" message is what isCommonError matches on, so subclasses that override this
        // should keep it if they want that check to hold.
        throw new AuthException(BaseNewsRequest.this, "offline");
    }

    @Override
    protected void prepareRequest() {
        request.setEndpoint(getEndpoints().getUrl(apiVersion));
        fillRequest(request);

        // The error handler is optional; without one the request goes out with no cookies
        // attached.
        AuthErrorHandler auth = getErrorHandler();
        if (auth != null) {
            CookieJar cookies = auth.getCookies();
            request.setCookies(cookies);
        }
    }

    protected SettingsStore getSettings() {
        return getServices().getSettings();
    }

    protected InstallationDTOv2 buildInstallation() {
        InstallationDTOv2 installation = new InstallationDTOv2();
        ApiConfig apiConfig = getServices().getApiConfig();
        installation.setBid(apiConfig.getBid());
        installation.setIfv(apiConfig.getIfv());
        return installation;
    }

    /**
     * Builds the logins of all valid, unblocked paks, or an empty list when
     * {@link Feature#READER_PAKS} is enabled.
     *
     * @return newly constructed list of {@link PakLogin} objects
     */
    protected List<PakLogin> buildPakLogins() {
        List<PakLogin> pakLogins;
        // Example: with the feature off and three stored paks, one of them blocked, the result
        // holds two logins; with the feature on, the empty list is immutable, so callers must not
        // add to it.
        if (isFeatureEnabled(Feature.READER_PAKS)) {
            pakLogins = Collections.emptyList();
        } else {
            List<Pak> paks = getServices().getPakStorage().getPaks();
            pakLogins = new ArrayList<>(paks.size());
            PakLogin pakLogin;
            for (Pak pak : paks) {
                if (pak.isValid() && !pak.isBlocked()) {
                    pakLogin = new PakLogin();
                    pakLogin.setLogin(pak.getLogin());
                    pakLogin.setPassword(pak.getPassword());
                    pakLogins.add(pakLogin);
                }
            }
        }

        return pakLogins;
    }

    protected ReaderLoginDTO buildReaderLogin() {
        AnnotationService annotationService = getServices().getAnnotationService();
        String userId = annotationService.getUserId();

        ReaderLoginDTO readerLogin = null;

        // With no user id, no reader login is sent and the result is null.
        if (userId != null && !userId.isEmpty()) {
            readerLogin = new ReaderLoginDTO();
            ReaderLoginProvider provider = annotationService.getLoginProvider();
            readerLogin.setLogin(userId);
            readerLogin.setSocnet(provider.getExportableRepresentation());
            // The user name is sent as the password only for logins without a social network;
            // social logins carry just the id and the network name.
            if (provider.getType() == SocialNet.NONE) {
                readerLogin.setPassword(annotationService.getUserName());
            }
        }

        return readerLogin;
    }

    protected void setErrorHandler(AuthErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    protected AuthErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Returns the reader login credentials if connected, otherwise <code>null</code>.
     */
    protected ReaderLoginDTO getReaderLoginIfAvailable() {
        if (getServices().getAnnotationService().isConnected()) {
            return buildReaderLogin();
        }

        return null;
    }

    protected boolean isOfflineMode(HttpClient httpClient) {

        // Offline always counts; a limited connection counts only for tasks running in HEAVY_HTTP
        // mode, so lighter tasks still go out over it.
        return (httpClient.getConnectionState() == HttpClient.ConnectionState.Offline)
                || (httpClient.getConnectionState() == HttpClient.ConnectionState.Limited && getMode() == TaskMode.HEAVY_HTTP);
    }

    protected boolean hasLogin() {
        String userId = getServices().getAnnotationService().getUserId();
        return userId != null && !userId.isEmpty();
    }

    /** Errors any request can meet, which the base handling deals with: offline, or an auth failure. */
    protected boolean isCommonError(AnnotationResult error) {
        return "offline".equals(error.getMessage())
                || (error instanceof AuthException && isAuthFailure((AuthException) error));
    }

    protected boolean isAuthFailure(AuthException ex) {
        AuthErrorHandler errorHandler = getErrorHandler();
        if (errorHandler != null) {
            // An HTTP cause counts only when it is a 401 and the handler recognises its response
            // message; otherwise the handler judges the exception's own message. With no handler,
            // nothing is an auth failure.
            if (ex.getCause() instanceof HttpException) {
                HttpException httpEx = (HttpException) ex.getCause();
                return httpEx.getStatusCode() == 401 && errorHandler.isAuthError(httpEx.getResponseMessage());
            } else {
                return errorHandler.isAuthError(ex.getMessage());
            }
        }
        return false;
    }

    /**
     * Fills the request object before it is sent.
     *
     * @param request request
     */
    protected abstract void fillRequest(RequestBuilder request);

    protected abstract void parseResponse(InputStream inputStream) throws IOException, AuthException;

    protected void setSkipRequested(boolean skipRequested) {
        this.skipRequested = skipRequested;
    }

    protected boolean isSkipRequested() {
        return skipRequested;
    }

    @Override
    public void release() {
        super.release();
        // Closes the response stream in case the task is released while execute is still running
        // or after it has ended.
        closeStream();
    }

    /**
     * Handles an HTTP error of the request; rethrows it by default.
     *
     * @param ex exception to handle.
     * @throws HttpException if the error is not handled.
     */
    protected void handleException(HttpException ex) throws HttpException {
        // Subclasses override this to absorb specific HTTP errors; if they don't, the error leaves
        // execute.
        throw ex;
    }

    /**
     * SneakyThrows lets the checked exceptions raised below leave execute even though it declares
     * none.
     */
    @Override
    @SneakyThrows
    protected void execute() {

        HttpClient httpClient = getServices().getHttpClient();

        try {
            // A skip wins over everything else: no connection check and no request are made.
            if (isSkipRequested()) {
                LOG.info("skipRequest({})", request);
                onSkipped();
                return;
            }

            boolean isOfflineMode = isOfflineMode(httpClient);
            if (isOfflineMode) {
                LOG.info("requestOffline({})", request);
                onOffline();
                return;
            }

            LOG.info("doRequest({})", request);

            // The stream is stored in the field rather than a local, so that release() can close
            // it from outside this call.
            inputStream = httpClient.execute(request);
            profiler.checkpoint("http responce");

            parseResponse(inputStream);

        } catch (TransientException ex) {
            LOG.info("requestOffline({})", request, ex);
            onOffline();
        } catch (IOException ex) {
            // An IOException from an aborted task is expected and is dropped; any other is wrapped
            // and rethrown.
            if (isAborted()) {
                LOG.info("Ignoring IOException({}), because of task aborting.", ex.getMessage());
                return;
            }
            throw new IOException("Got IOException while not aborting.", ex);
        } catch (HttpException ex) {
            handleException(ex);
        } finally {
            closeStream();
        }
    }

    /**
     * Catches every Throwable so that a failing close never replaces the exception or result of
     * the request.
     */
    private void closeStream() {
        try {
            if (inputStream != null) {
                LOG.info("closing input stream");
                inputStream.close();
            }
        } catch (Throwable t) {
            LOG.error("closing input stream:exception", t);
        }
    }

    protected void setApiVersion(ApiConfig.ApiVersion apiVersion) {
        this.apiVersion = apiVersion;
    }
}
