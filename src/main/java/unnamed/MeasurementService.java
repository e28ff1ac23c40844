/*
 * Measurement operations that each carry a timestamp, except the two id lookups, which answer
 * through an AppInstanceIdCallback; activities arrive wrapped in IObjectWrapper.
 */
package unnamed;

import android.os.Bundle;
import com.google.android.gms.dynamic.IObjectWrapper;

/** The measurement service an ActivityHelper's tasks call. */
interface MeasurementService {
    void onActivityPaused(IObjectWrapper activity, long timestamp);

    void onActivityResumed(IObjectWrapper activity, long timestamp);

    void getCachedAppInstanceId(AppInstanceIdCallback callback);

    void getGmpAppId(AppInstanceIdCallback callback);

    void logEvent(String origin, String name, Bundle params, long timestamp);

    void setUserProperty(String origin, String name, Object value, long timestamp);

    void setMeasurementEnabled(boolean enabled, long timestamp);
}
