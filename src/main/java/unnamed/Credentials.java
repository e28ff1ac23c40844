package unnamed;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * The credentials of one scope (the installation, a version): named tokens that requests of that
 * scope send as HTTP headers, e.g. "Lookup-Version".
 */
public class Credentials {
    private final SharedPreferences prefs;
    private final String defaultName;

    Credentials(SharedPreferences prefs, String defaultName) {
        this.prefs = prefs;
        this.defaultName = defaultName;
    }

    public TokenStore getTokenStore() {
        return new TokenStore(prefs, defaultName);
    }

    public Credentials getHeaders() {
        return this;
    }

    public void addHeader(String name, String value) {
        getTokenStore().putToken(name, value);
    }

    public Editor edit() {
        return new Editor();
    }

    /** Puts every token of this scope as a header into the jar. */
    public void applyTo(CookieJar jar) {
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            jar.addHeader(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    /** Writes tokens of this scope. */
    public class Editor {
        public Editor put(String name, String value) {
            addHeader(name, value);
            return this;
        }
    }
}
