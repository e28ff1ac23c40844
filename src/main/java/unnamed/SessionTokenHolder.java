package unnamed;

import java.util.UUID;

public class SessionTokenHolder {
    private static SessionTokenHolder currentToken;
    private UUID userId;
    private int tokenVersion;

    /**
     * Hands out the stored token only when both the user id and the version match, and clears it,
     * so a second call returns null. A token with a null user id causes an exception that is
     * caught, and the method returns null. When CrashGuard disables this class, every method
     * returns null, 0 or false.
     */
    public static synchronized SessionTokenHolder getMatchingToken(UUID userId, int version) {
        if(CrashGuard.isDisabled(SessionTokenHolder.class)) return null;
        try {
            SessionTokenHolder token = getCurrentToken();
            if(token != null && token.getUserId().equals(userId) && token.getVersion() == version) {
                setCurrentToken(null);
                return token;
            } else {
                return null;
            }
        } catch (Throwable e) {
            CrashGuard.handleError(e, SessionTokenHolder.class);
            return null;
        }
    }

    public static SessionTokenHolder getCurrentToken() {
        if(CrashGuard.isDisabled(SessionTokenHolder.class)) return null;
        try {
            return currentToken;
        } catch (Throwable e) {
            CrashGuard.handleError(e, SessionTokenHolder.class);
            return null;
        }
    }

    /**
     * Returns whether a token was replaced.
     */
    private static synchronized boolean setCurrentToken(SessionTokenHolder newToken) {
        if(CrashGuard.isDisabled(SessionTokenHolder.class)) return false;
        try {
            SessionTokenHolder previous = getCurrentToken();
            currentToken = newToken;
            return previous != null;
        } catch (Throwable e) {
            CrashGuard.handleError(e, SessionTokenHolder.class);
            return false;
        }
    }

    public UUID getUserId() {
        if(CrashGuard.isDisabled(this)) return null;
        try {
            return userId;
        } catch (Throwable e) {
            CrashGuard.handleError(e, this);
            return null;
        }
    }

    public int getVersion() {
        if(CrashGuard.isDisabled(this)) return 0;
        try {
            return tokenVersion;
        } catch (Throwable e) {
            CrashGuard.handleError(e, this);
            return 0;
        }
    }
}
