/*
 * Sends the reader's chosen localization to the backend's reader module under the given login. On
 * an answer it tells the store that data loaded. On an auth error it first tells the store, then
 * defers to the base class's handling.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.Localization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sets the language the backend writes to a reader account in. */
public class SetLocalizationTask extends ReaderTask<BaseResponse> {
    private final String login;
    private final Localization localization;

    public SetLocalizationTask(RequestContext context, String login, Localization localization) {
        super(context, BaseResponse.class);
        this.login = login;
        this.localization = localization;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("localization");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("login", login);
        // The body carries the localization's remoteKey, not the object itself, so a null
        // localization makes this line throw.
        body.put("localization", localization.remoteKey);
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        getStore().notifyDataLoaded();
    }

    @Override
    public Request handleError(AuthException e) {
        // The store hears of the error before the base class handles it, and the request the base
        // class returns is passed on unchanged.
        getStore().notifyReaderError(e);
        return super.handleError(e);
    }
}
