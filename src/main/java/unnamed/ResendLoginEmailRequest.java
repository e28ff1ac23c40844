/*
 * Request on the M4 server that asks the reader controller to resend the login email for a login,
 * with the localization's remote key in the body.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.LoginLocalizationDTO;

public class ResendLoginEmailRequest extends ApiRequest<BaseResponse> {

    private final AnnotationService.AnnotationServiceListener listener;
    private final String login;
    private Localization localization;

    public ResendLoginEmailRequest(RequestContext context, String login, Localization localization) {
        super(context);
        setServer(ApiConfig.Server.M4);
        // The service listener is taken once from the context and receives both the success call
        // and the failure call.
        this.listener = context.getServiceListener();
        this.login = login;
        this.localization = localization;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        setHost(getSettings().getHost());
        resultClass = BaseResponse.class;

        builder.setController("reader");
        builder.setPath("resend");

        LoginLocalizationDTO data = new LoginLocalizationDTO();
        data.setLogin(login);
        // localization must be non-null, and only its remoteKey is sent.
        data.setLocalization(localization.remoteKey);
        builder.setBody(data);

    }

    @Override
    public String getKey() {
        // The key contains the login, so a login of "user1" gives "email:user1" and requests for
        // different logins get different keys.
        return "email:" + login;
    }

    @Override
    protected void onSuccess(BaseResponse response) {
        // A successful resend calls onLogout on the listener.
        listener.onLogout();
    }

    @Override
    public Request handleError(AuthException e) {
        // Common errors go to the base handling; all others go to onLoginEmailFailed.
        if (isCommonError(e)) {
            return super.handleError(e);
        } else {
            listener.onLoginEmailFailed(e);
        }
        // After a login-email failure no follow-up request is returned.
        return null;
    }

}
