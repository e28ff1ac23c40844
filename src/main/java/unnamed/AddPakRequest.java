package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.model.Pak;

import java.util.LinkedHashMap;
import java.util.Map;

/** Activates a pak on this device with its login and password; the activated pak is stored. */
public class AddPakRequest extends ApiRequest<BaseResponse> {
    private final Pak pak;

    public AddPakRequest(RequestContext context, Pak pak) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = BaseResponse.class;
        this.pak = pak;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("pak");
        builder.setAction("activate");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("login", pak.getLogin());
        body.put("password", pak.getPassword());
        body.put("installation", buildInstallation());
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        // a pak logged in again keeps being a reader's pak
        pak.setReader(getContext().getPakRepository().findOrCreate(pak.getLogin()).isReader());
        pak.setActivated(true);
        pak.setValid(true);
        pak.setError(null);
        // saved between syncs, so a sync that started before the save does not judge the pak
        synchronized (getContext().getSyncManager()) {
            getContext().getPakRepository().save(pak);
        }
        getContext().getPakService().onPakActivatedEvent(pak, false);
    }

    @Override
    public Request handleError(AuthException e) {
        getContext().getPakService().onPakActivationFailedEvent(pak, e.getMessage());
        return super.handleError(e);
    }
}
