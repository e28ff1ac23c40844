/*
 * Builds a reader/reset request whose body holds the login and the localization's remote key. On
 * failure it reports the error to the store before the default error handling.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.LoginLocalizationDTO;

/** Asks the backend to mail a reader a password reset, in the given language. */
public class UpdateLocaleTask extends ReaderTask<BaseResponse> {
    private final String login;
    private final Localization localization;

    public UpdateLocaleTask(RequestContext context, String login, Localization localization) {
        super(context, BaseResponse.class);
        this.login = login;
        this.localization = localization;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("reset");
        LoginLocalizationDTO body = new LoginLocalizationDTO();
        body.setLogin(login);
        // The remoteKey is sent, not the localization itself; a null localization throws before
        // any request goes out.
        body.setLocalization(localization.remoteKey);
        builder.setBody(body);
    }

    @Override
    public Request handleError(AuthException e) {
        // The store hears of the failure first; the request returned still comes from the
        // superclass.
        getStore().notifyReaderError(e);
        return super.handleError(e);
    }
}
