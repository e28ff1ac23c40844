package unnamed;

/**
 * The headers a backend request sends: the reader's session token and the installation token;
 * a request about an annotation group also sends that group's credentials.
 */
public class HeaderBuilder {
    private final RequestContext context;

    public HeaderBuilder(RequestContext context) {
        this.context = context;
    }

    public CookieJar build() {
        CookieJar headers = new CookieJar();
        String token = context.getAuthToken();
        if (token != null) {
            headers.addHeader(ApiRequest.AUTH_HEADER, token);
        }
        context.getCredentials().forInstallation().applyTo(headers);
        return headers;
    }

    public CookieJar forGroup(long groupId) {
        CookieJar headers = build();
        context.getCredentials().forGroup(groupId).applyTo(headers);
        return headers;
    }
}
