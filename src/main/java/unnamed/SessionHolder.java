/*
 * Sends OpenID register and login requests through the context's scheduler and reports their
 * outcomes to a single listener. Each public call submits an OpenIdRequest that posts the popup's
 * token and secret. On success the returned token is kept in sessionToken, and the listener
 * receives the token, provider and user name. On an auth error the matching failure callback fires
 * first, and then the base error handling runs. clearSession only drops the stored token.
 */
package unnamed;

import android.content.Context;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OpenID session of a partner provider: registers or logs in at the backend with the token
 * and secret of the OAuth popup; the listener hears the reader token, provider and user name.
 */
public class SessionHolder {
    private final RequestContext context;
    /**
     * The request callbacks read this without a null check, so a listener must be set before any
     * request completes.
     */
    private volatile SessionListener listener;
    private volatile String sessionToken;

    public interface SessionListener {
        void onSessionStarted(String userId);

        void onSessionEnded();

        void onOpenIdRegistered(String token, String provider, String userName);

        void onOpenIdLoggedIn(String token, String provider, String userName);

        void onOpenIdRegistrationFailed(AnnotationResult data);

        void onOpenIdLoginFailed(AnnotationResult data);

        void onOpenIdWarning(String username, AnnotationResult data);

        /** A provider's icon is stored. */
        default void onIconDownloaded(String providerId) {
        }

        default void onIconFailed(String providerId, AnnotationResult error) {
        }
    }

    public SessionHolder(RequestContext context) {
        this.context = context;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public SessionListener getListener() {
        return listener;
    }

    public void clearSession() {
        sessionToken = null;
    }

    /**
     * The action string "register" decides which success and failure callbacks OpenIdRequest
     * invokes.
     */
    public void registerOpenId(String token, String secret, Context androidContext) {
        context.getScheduler().submit(new OpenIdRequest(context, "register", token, secret));
    }

    public void loginOpenId(String token, String secret, Context androidContext) {
        context.getScheduler().submit(new OpenIdRequest(context, "login", token, secret));
    }

    /** POST openid/register or openid/login (M4.1) with the popup's token and secret. */
    private class OpenIdRequest extends ApiRequest<OpenIdRequest.Result> {
        private final String action;
        private final String token;
        private final String secret;

        static class Result extends BaseResponse {
            String token;
            String provider;
            String userName;
        }

        OpenIdRequest(RequestContext context, String action, String token, String secret) {
            super(context);
            // resultClass names the type the response is read as, and Result adds token, provider
            // and user name to the base response.
            setApiVersion(ApiConfig.ApiVersion.M4_1);
            this.resultClass = Result.class;
            this.action = action;
            this.token = token;
            this.secret = secret;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            builder.setScope("openid");
            builder.setAction(action);
            // LinkedHashMap keeps insertion order, so the body holds token first and then secret.
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("token", token);
            body.put("secret", secret);
            builder.setBody(body);
        }

        @Override
        protected void onSuccess(Result result) {
            sessionToken = result.token;
            // Any action other than "register" is treated as a login, which matches the only two
            // callers.
            if (action.equals("register")) {
                listener.onOpenIdRegistered(result.token, result.provider, result.userName);
            } else {
                listener.onOpenIdLoggedIn(result.token, result.provider, result.userName);
            }
        }

        @Override
        public Request handleError(AuthException e) {
            if (action.equals("register")) {
                listener.onOpenIdRegistrationFailed(e);
            } else {
                listener.onOpenIdLoginFailed(e);
            }
            // The listener is told first, and the base handler's result is still returned so its
            // own handling applies.
            return super.handleError(e);
        }
    }
}
