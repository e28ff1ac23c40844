/*
 * Sends the reader login request to the backend's reader module under API version M4. The body
 * carries the reader's login DTO, built with the provider's exportable form, and the installation.
 * On success the login and web token from the response go to the callback, together with the
 * provider that was used. On an authentication error the callback's onFailure runs first, then the
 * base class handles the error.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs a reader in with login and password (or a provider's user id) and binds this installation
 * to the reader; the callback gets the reader's login and web token, or the refusal.
 */
public class LoginTask extends ApiRequest<LoginTask.Result> {
    private final LoginCallback callback;
    private final String user;
    private final String token;
    private final ReaderLoginProvider provider;

    public interface LoginCallback {
        void onSuccess(String user, String token, ReaderLoginProvider provider);

        void onFailure(AnnotationResult result);
    }

    public static class Result extends BaseResponse {
        String login;
        String token;
    }

    public LoginTask(RequestContext context, LoginCallback callback, String user, String token, ReaderLoginProvider provider) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = Result.class;
        this.callback = callback;
        this.user = user;
        this.token = token;
        // A null provider is replaced by DEFAULT here, before buildRequest and onSuccess use it.
        this.provider = provider == null ? ReaderLoginProvider.DEFAULT : provider;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("login");
        // LinkedHashMap keeps the body's keys in insertion order: reader first, then installation.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("reader", new ReaderLoginDTO(user, token, provider.getExportableRepresentation()));
        body.put("installation", buildInstallation());
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(Result result) {
        callback.onSuccess(result.login, result.token, provider);
    }

    @Override
    public Request handleError(AuthException e) {
        callback.onFailure(e);
        return super.handleError(e);
    }
}
