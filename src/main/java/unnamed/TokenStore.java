/*
 * Keeps tokens in the given SharedPreferences. The methods without a name all use defaultName as
 * the key, while putToken can write under any header name.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Tokens of one credential scope, each stored under the header name it is sent with.
 */
public class TokenStore {
    private final SharedPreferences prefs;
    private final String defaultName;

    TokenStore(SharedPreferences prefs, String defaultName) {
        this.prefs = prefs;
        this.defaultName = defaultName;
    }

    public boolean hasToken() {
        return getToken() != null;
    }

    public String getToken() {
        // A missing key gives null, which is what hasToken checks.
        return prefs.getString(defaultName, null);
    }

    public void setToken(String token) {
        putToken(defaultName, token);
    }

    public void putToken(String name, String token) {
        // commit writes synchronously, so a following read sees the value.
        prefs.edit().putString(name, token).commit();
    }

    public void clearToken() {
        prefs.edit().remove(defaultName).commit();
    }
}
