/*
 * Sends a pak deactivate call on API version M4 with the login, the stored pak's password and this
 * installation, then updates local state from the outcome. buildRequest loads the pak into a field
 * that onSuccess later reads, so buildRequest must run first. On an AuthException the pak service
 * is told of the failure before the base handling runs.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.model.Pak;

import java.util.LinkedHashMap;
import java.util.Map;

/** Deactivates a stored pak on this device and removes it from the device's paks. */
public class DeassociatePakRequest extends ApiRequest<BaseResponse> {
    private final String login;
    private Pak pak;

    public DeassociatePakRequest(RequestContext context, String login) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = BaseResponse.class;
        this.login = login;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        // Because this is findOrCreate, a login with no stored pak still yields a pak object to
        // send.
        pak = getContext().getPakRepository().findOrCreate(login);
        builder.setModule("pak");
        builder.setAction("deactivate");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("login", login);
        body.put("password", pak.getPassword());
        body.put("installation", buildInstallation());
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        // The pak is removed from the repository first, then the in-memory pak is marked as
        // deactivated, and the service is told asynchronously.
        getContext().getPakRepository().removePak(login);
        pak.setActivated(false);
        getContext().getPakService().onPakDeactivatedAsync(pak, false);
    }

    @Override
    public Request handleError(AuthException e) {
        getContext().getPakService().onPakDeactivationFailedEvent(login, e.getMessage());
        return super.handleError(e);
    }
}
