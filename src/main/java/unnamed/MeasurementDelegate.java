/*
 * Receives event logging, user property changes and the collection switch, none of them with a
 * timestamp.
 */
package unnamed;

import android.os.Bundle;

/** Measurement calls AnalyticsManager passes on. */
interface MeasurementDelegate {
    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);

    void setCollectionEnabled(boolean enabled);
}
