/*
 * Wraps backend account calls as blocking methods: registerPushToken builds a PushTokenRequest,
 * runs it directly on the current thread instead of through the scheduler, and turns any error
 * recorded on the request into an AuthException.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's account calls, run on the caller's thread (callers are background workers).
 */
public class AccountApi {
    private final RequestContext context;

    public AccountApi(RequestContext context) {
        this.context = context;
    }

    /** Registers this installation's push token with the backend; a failure throws its error code. */
    public void registerPushToken(String token) throws AuthException {
        PushTokenRequest request = new PushTokenRequest(context, token);
        // The outcome is read from getError once run returns.
        request.run();
        AnnotationResult error = request.getError();
        // An AuthException is rethrown with its own code; any other error is wrapped with its
        // message, the request and the cause.
        if (error instanceof AuthException) {
            throw (AuthException) error;
        } else if (error != null) {
            throw new AuthException(request, error.getMessage(), error);
        }
    }

    private static class PushTokenRequest extends ApiRequest<BaseResponse> {
        private final String token;

        PushTokenRequest(RequestContext context, String token) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            resultClass = BaseResponse.class;
            this.token = token;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            // Switches the request to the installation's credentials before the body is built.
            setCredentials(getCredentials().forInstallation());
            builder.setService("push");
            builder.setResource("register");
            ApiConfig config = getServices().getApiConfig();
            // A LinkedHashMap keeps token, bid and ifv in this order in the body.
            Map<String, String> body = new LinkedHashMap<>();
            body.put("token", token);
            body.put("bid", config.getBid());
            body.put("ifv", config.getIfv());
            builder.setBody(body);
        }
    }
}
