/*
 * Posts the login as a one-entry JSON body to pak/readers on the M4 API and hands the returned
 * reader array to the pak service, keyed by that login. On an auth error, the service gets the
 * login and the exception's message before the base class handles the error.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.Collections;

/** Loads the reader accounts a pak is bound to. */
public class RenamePakRequest extends ApiRequest<RenamePakRequest.Result> {
    private final String login;

    public static class Result extends BaseResponse {
        String[] readers;
    }

    public RenamePakRequest(RequestContext context, String login) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = Result.class;
        this.login = login;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("pak");
        builder.setAction("readers");
        builder.setBody(Collections.singletonMap("login", login));
    }

    @Override
    protected void onSuccess(Result result) {
        getContext().getPakService().onPakReadersLoadedEvent(login, result.readers);
    }

    @Override
    public Request handleError(AuthException e) {
        getContext().getPakService().onPakReadersFailedEvent(login, e.getMessage());
        return super.handleError(e);
    }
}
