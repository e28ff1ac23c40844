/*
 * Posts a login, password and device identifier to pak/disassociategadget on the M4 API, then
 * tells the pak service the outcome for that login and device. Success raises a disassociated
 * event; an AuthException raises an error event carrying the exception, and then the base handling
 * decides what runs next.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/** Removes one device (its ifv) from the devices a pak is activated on. */
public class ReplacePakRequest extends ApiRequest<BaseResponse> {
    private final String login;
    private final String password;
    private final String mac;

    public ReplacePakRequest(RequestContext context, String login, String password, String mac) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = BaseResponse.class;
        this.login = login;
        this.password = password;
        this.mac = mac;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("pak");
        builder.setAction("disassociategadget");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("login", login);
        body.put("password", password);
        // The mac argument is sent under the key ifvDis, and the same value identifies the device
        // in both pak service events.
        body.put("ifvDis", mac);
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        getContext().getPakService().onGadgetDisassociatedEvent(login, mac);
    }

    @Override
    public Request handleError(AuthException e) {
        getContext().getPakService().onGadgetDisassociationError(login, mac, e);
        return super.handleError(e);
    }
}
