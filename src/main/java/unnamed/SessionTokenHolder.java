package unnamed;

import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.UUID;

public class SessionTokenHolder {
    private static SessionTokenHolder currentToken;
    private UUID userId;
    private int tokenVersion;

    /**
     * Hands out the stored token only when both the user id and the version match, and clears it,
     * so a second call returns null. A token with a null user id causes an exception that is
     * caught, and the method returns null. When CrashShieldHandler disables this class, every method
     * returns null, 0 or false.
     */
    public static synchronized SessionTokenHolder getMatchingToken(UUID userId, int version) {
        if(CrashShieldHandler.isObjectCrashing(SessionTokenHolder.class)) return null;
        try {
            SessionTokenHolder token = getCurrentToken();
            if(token != null && token.getUserId().equals(userId) && token.getVersion() == version) {
                setCurrentToken(null);
                return token;
            } else {
                return null;
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, SessionTokenHolder.class);
            return null;
        }
    }

    public static SessionTokenHolder getCurrentToken() {
        if(CrashShieldHandler.isObjectCrashing(SessionTokenHolder.class)) return null;
        try {
            return currentToken;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, SessionTokenHolder.class);
            return null;
        }
    }

    /**
     * Returns whether a token was replaced.
     */
    private static synchronized boolean setCurrentToken(SessionTokenHolder newToken) {
        if(CrashShieldHandler.isObjectCrashing(SessionTokenHolder.class)) return false;
        try {
            SessionTokenHolder previous = getCurrentToken();
            currentToken = newToken;
            return previous != null;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, SessionTokenHolder.class);
            return false;
        }
    }

    public UUID getUserId() {
        if(CrashShieldHandler.isObjectCrashing(this)) return null;
        try {
            return userId;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return null;
        }
    }

    public int getVersion() {
        if(CrashShieldHandler.isObjectCrashing(this)) return 0;
        try {
            return tokenVersion;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
            return 0;
        }
    }
}
