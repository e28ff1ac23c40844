package unnamed;

/**
 * Recognises authentication failures of the server and builds the request that recovers from
 * them (a new login); it also holds the session cookies.
 */
public interface AuthErrorHandler {
    boolean isAuthError(String message);

    Request createRecoveryRequest(String message);

    CookieJar getCookies();
}
