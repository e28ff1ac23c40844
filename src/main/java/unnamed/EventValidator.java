package unnamed;

import android.os.Bundle;
import java.util.ArrayList;

/**
 * Checks events and user properties that other SDKs send through AnalyticsManager: an origin must be
 * named, and names with the analytics SDK's reserved prefixes are refused.
 */
final class EventValidator {
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private EventValidator() {
    }

    static boolean isAllowedOrigin(String origin) {
        return origin != null && !origin.isEmpty();
    }

    static boolean isAllowedEvent(String name, Bundle params) {
        return isAllowedName(name);
    }

    static boolean isAllowedParams(String origin, String name, Bundle params) {
        for (String key : params.keySet()) {
            if (!isAllowedName(key)) {
                return false;
            }
        }
        return true;
    }

    /** Drops the parameters that carry no value. */
    static void prepareParams(String origin, String name, Bundle params) {
        for (String key : new ArrayList<>(params.keySet())) {
            if (params.get(key) == null) {
                params.remove(key);
            }
        }
    }

    static boolean isAllowedUserProperty(String origin, String name) {
        return isAllowedName(name);
    }

    private static boolean isAllowedName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
