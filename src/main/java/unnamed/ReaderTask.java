package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

/**
 * A request of the logged-in reader on the reader session: sent with the reader's login, its
 * failure codes reach the read-right notifications (where e.g. reader.is.blocked disconnects the
 * reader) and the session's events go to the {@link GadgetStore}.
 */
public abstract class ReaderTask<T extends BaseResponse> extends ApiRequest<T> {

    protected ReaderTask(RequestContext context, Class<T> resultClass) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = resultClass;
        // the session token goes along, which is how the backend knows a social reader
        setAuthToken(context.getAuthToken());
    }

    protected GadgetStore getStore() {
        return getContext().getGadgetStore();
    }

    @Override
    public Request handleError(AuthException e) {
        getContext().getReadRightNotifications().forward(e.getMessage());
        return super.handleError(e);
    }
}
