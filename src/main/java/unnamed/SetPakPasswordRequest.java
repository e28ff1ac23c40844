/*
 * Posts a pak's login and password to the pak module's gadgets action on API version M4. The
 * returned device list, or the auth error, goes to the pak service, keyed by that login.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Loads the devices a pak is activated on; needs the pak's login and password. */
public class SetPakPasswordRequest extends ApiRequest<SetPakPasswordRequest.Result> {
    private final String login;
    private final String password;

    public static class Result extends BaseResponse {
        List<GadgetNameAndMac> gadgets;
    }

    public SetPakPasswordRequest(RequestContext context, String login, String password) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        // resultClass tells the base request which type to map the answer into, here Result with
        // its gadgets list.
        this.resultClass = Result.class;
        this.login = login;
        this.password = password;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("pak");
        builder.setAction("gadgets");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("login", login);
        body.put("password", password);
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(Result result) {
        // The login, not the password, identifies the pak for the pak service.
        getContext().getPakService().onAssociatedGadgetsLoaded(login, result.gadgets);
    }

    @Override
    public Request handleError(AuthException e) {
        // The pak service is told of the failure before the base class's handling runs, and the
        // request the base class returns is passed on as is.
        getContext().getPakService().onAssociatedGadgetsLoadingError(login, e);
        return super.handleError(e);
    }
}
