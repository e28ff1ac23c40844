/*
 * Registers this installation with the registration service, sending installation data plus the
 * device id, model and OS, and stores the returned token. A failure whose message is
 * installation.exists is handled like a success. Any other failure clears the stored token before
 * the base failure handling runs.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.GadgetDTO;
import com.softproduct.mylbw.api.impl.dto.RegisterInstallationDTOv2;
import com.softproduct.mylbw.api.impl.dto.ResultRegistration;

public class RegistrationRequest extends ApiRequest<ResultRegistration> {

    private final boolean force;

    public RegistrationRequest(final RequestContext context) {
        this(context, false);
        // API version M4 is set only on this path. The two-argument constructor leaves the version
        // unchanged.
        setApiVersion(ApiConfig.ApiVersion.M4);
    }

    public RegistrationRequest(final RequestContext context, boolean force) {
        super(context);
        this.resultClass = ResultRegistration.class;
        this.force = force;
    }

    private boolean hasRegistrationToken() {
        return getCredentials().forInstallation().getTokenStore().hasToken();
    }

    @Override
	protected void buildRequest(RequestBuilder builder) {
        ApiConfig conf = getServices().getApiConfig();
        builder.setService("registration");
        // The resource is the installation id, so each installation registers under its own path.
        builder.setResource(getContext().getInstallationId());
        final RegisterInstallationDTOv2 registration = new RegisterInstallationDTOv2();
        registration.setInstallation(buildInstallation());
        registration.setGadget(new GadgetDTO(conf.getDeviceId(), conf.getDeviceModel(), conf.getDeviceOs()));
        builder.setBody(registration);
	}

    @Override
    protected void onSuccess(ResultRegistration result) {
        TokenStore tokenStore = getCredentials().forInstallation().getTokenStore();
        tokenStore.setToken(result.getToken());
        getContext().getSessionManager().onRegistered();
    }

    @Override
    protected void onFailure(ResultRegistration result) throws AuthException {
        if (!"installation.exists".equals(result.getMessage())) {
            getCredentials().forInstallation().getTokenStore().clearToken();
            super.onFailure(result);
        } else {
            // Passes the failure result to onSuccess, which stores its token and notifies the
            // session manager.
            onSuccess(result);
        }
    }

    /**
     * Skipped when a token exists, unless force is true, which sends the request even
     * then.
     */
    @Override
    protected boolean shouldSkip() {
        return hasRegistrationToken() && !force;
    }
}
