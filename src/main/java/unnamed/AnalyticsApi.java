package unnamed;

import android.os.Bundle;

/** Logs analytics events and sets user properties on behalf of an origin (a calling SDK). */
public interface AnalyticsApi {
    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);
}
