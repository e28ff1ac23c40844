package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies received from the server, plus extra headers sent with every request using this jar.
 */
public class CookieJar {
    private final List<String> cookies = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public synchronized List<String> getCookies() {
        return new ArrayList<>(cookies);
    }

    /** A cookie replaces a stored one of the same name. */
    public synchronized void addCookies(List<String> setCookies) {
        for (String cookie : setCookies) {
            String name = cookie.split("=", 2)[0];
            cookies.removeIf(c -> c.split("=", 2)[0].equals(name));
            cookies.add(cookie);
        }
    }

    public synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(headers);
    }

    public synchronized void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
