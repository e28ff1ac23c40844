package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.PakLogin;
import com.softproduct.mylbw.model.Pak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the paks bound to the logged-in reader account and stores them as activated reader paks.
 */
public class ReconnectRequest extends ApiRequest<ReconnectRequest.Result> {

    public static class Result extends BaseResponse {
        List<PakLogin> paks;
    }

    public ReconnectRequest(RequestContext context) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = Result.class;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("pak");
        builder.setAction("reconnect");
        builder.setBody(Collections.singletonMap("reader", getReaderLoginIfAvailable()));
    }

    /** Without a connected reader there is nothing to reconnect. */
    @Override
    protected boolean shouldSkip() {
        return getReaderLoginIfAvailable() == null;
    }

    @Override
    protected void onSuccess(Result result) {
        List<Pak> paks = new ArrayList<>();
        for (PakLogin login : result.paks) {
            Pak pak = new Pak(login.getLogin(), login.getPassword());
            Pak stored = getContext().getPakRepository().findOrCreate(login.getLogin());
            boolean added = !stored.isActivated();
            pak.setActivated(true);
            pak.setValid(true);
            // a pak added by hand stays the user's own
            pak.setReader(added || stored.isReader());
            getContext().getPakRepository().save(pak);
            paks.add(pak);
            if (added) {
                // activated by the reader's session: the library syncs (PakPresenter), no dialog
                getContext().getPakService().onPakActivatedEvent(pak, Boolean.TRUE);
            }
        }
        getContext().getPakService().onPaksLoaded(paks);
    }
}
