/*
 * Declares a single named Feature constant and a one-element array containing that same constant.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class TelemetryKeys {
    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] values = new Feature[]{clientTelemetry};

}
