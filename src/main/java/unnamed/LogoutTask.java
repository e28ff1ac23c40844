package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.Collections;

/**
 * Logs the reader out at the backend (its web token ends), then the session wipes its stores and
 * listeners hear of the logout.
 */
public class LogoutTask extends ReaderTask<BaseResponse> {

    public LogoutTask(RequestContext context) {
        super(context, BaseResponse.class);
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("logout");
        builder.setBody(Collections.singletonMap("reader", buildReaderLogin()));
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        getStore().notifyLogout();
    }

    @Override
    public Request handleError(AuthException e) {
        getStore().notifyLogoutError(e);
        return super.handleError(e);
    }
}
