package unnamed;

import android.os.Bundle;
import java.util.Arrays;
import java.util.List;

/**
 * Rules for events and user properties other SDKs send through AnalyticsManager: the measurement
 * SDK's own origins, events, parameters and user properties are reserved to it.
 */
final class EventValidator {
    private static final List<String> RESERVED_ORIGINS = Arrays.asList("auto", "app", "am");
    private static final List<String> RESERVED_EVENTS = Arrays.asList("_e", "_f", "_iap", "_s", "_au", "_ui", "_cd");
    private static final List<String> RESERVED_PARAMS = Arrays.asList("_r", "_dbg");
    private static final List<String> RESERVED_PROPERTIES = Arrays.asList(
            "_ln", "_fot", "_fvt", "_ldl", "_id", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid");
    private static final List<String> RESERVED_PROPERTY_PATTERNS = Arrays.asList("^_ltv_[A-Z]{3}$", "^_cc[1-5]{1}$");

    private EventValidator() {
    }

    static boolean isAllowedOrigin(String origin) {
        return origin != null && !origin.isEmpty() && !RESERVED_ORIGINS.contains(origin);
    }

    static boolean isAllowedEvent(String name, Bundle params) {
        if (RESERVED_EVENTS.contains(name)) {
            return false;
        }
        for (String key : RESERVED_PARAMS) {
            if (params.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /** A campaign event ("_cmp") only comes from the messaging, dynamic links or in-app origins, which it is marked with. */
    static boolean isAllowedParams(String origin, String name, Bundle params) {
        if (!"_cmp".equals(name)) {
            return true;
        }
        switch (origin) {
            case "fcm":
            case "fdl":
            case "fiam":
                params.putString("_cis", origin + "_integration");
                return true;
            default:
                return false;
        }
    }

    /** Crash reporting's app-exception events are marked as real-time. */
    static void prepareParams(String origin, String name, Bundle params) {
        if ("clx".equals(origin) && "_ae".equals(name)) {
            params.putLong("_r", 1L);
        }
    }

    static boolean isAllowedUserProperty(String origin, String name) {
        if ("_ce1".equals(name) || "_ce2".equals(name)) {
            return origin.equals("fcm") || origin.equals("frc");
        }
        if ("_ln".equals(name)) {
            return origin.equals("fcm") || origin.equals("fiam");
        }
        if (RESERVED_PROPERTIES.contains(name)) {
            return false;
        }
        for (String pattern : RESERVED_PROPERTY_PATTERNS) {
            if (name.matches(pattern)) {
                return false;
            }
        }
        return true;
    }
}
