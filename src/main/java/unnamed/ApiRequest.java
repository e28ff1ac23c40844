package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * A backend call answered with a JSON {@link BaseResponse}: {@link #buildRequest} fills the
 * request; a successful response goes to {@link #handleResult}, a failed one (error code in
 * {@code message}) to {@link #checkResponse} and {@link #onFailure}, which fails the request with
 * that code.
 */
public abstract class ApiRequest<T extends BaseResponse> extends JsonResponseTask<T> {
    /** Header that carries the reader's session token. */
    public static final String AUTH_HEADER = "Lookup-Reader";

    private ApiConfig.ApiVersion apiVersion = ApiConfig.ApiVersion.V1;
    private String host;

    public ApiRequest(RequestContext context) {
        super(context);
    }

    protected abstract void buildRequest(RequestBuilder builder);

    /** Whether the request is not needed now. */
    protected boolean shouldSkip() {
        return false;
    }

    @Override
    protected void setApiVersion(ApiConfig.ApiVersion apiVersion) {
        super.setApiVersion(apiVersion);
        this.apiVersion = apiVersion;
    }

    protected void setServer(ApiConfig.Server server) {
        setApiVersion(server.getApiVersion());
    }

    /** Sends the reader's session token with the request; without a session nothing is sent. */
    protected void setAuthToken(String token) {
        if (token != null) {
            getHeaders().addHeader(AUTH_HEADER, token);
        }
    }

    /** Sends the request to this host (base URL) instead of the configured one. */
    protected void setHost(String host) {
        this.host = host;
    }

    @Override
    protected void fillRequest(RequestBuilder request) {
        buildRequest(request);
        if (host != null) {
            request.setBaseUrl(ApiConfig.urlOf(host, apiVersion));
        }
        request.setCookies(getHeaders());
        setSkipRequested(shouldSkip());
    }

    @Override
    public void parseResponse(InputStream stream) throws IOException, AuthException {
        T response = parseJson(stream);
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            checkResponse(response);
            return;
        }
        handleResult(response);
    }

    /** Called with a failed response; fails the request unless overridden. */
    protected void checkResponse(T response) throws AuthException {
        onFailure(response);
    }

    protected void onFailure(T response) throws AuthException {
        throw new AuthException(this, response.getMessage());
    }

    @Override
    protected void handleResult(T result) {
        onSuccess(result);
    }

    protected void onSuccess(T result) {
    }
}
