package unnamed;

import android.os.SystemClock;

/**
 * Version of {@link Clock} which is backed by the
 * {@link android.os.SystemClock#elapsedRealtime()} method.
 *
 */
public class ElapsedRealtimeClock implements Clock {
    @Override
    public long elapsedMillis() {
        // Counts from boot, including deep sleep, and ignores wall-clock changes.
        return SystemClock.elapsedRealtime();
    }
}
