package unnamed;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * Version of {@link Clock} which is backed by the
 * {@link android.os.SystemClock#elapsedRealtime()} method.
 *
 */
public class ElapsedRealtimeClock implements Clock {
    @Override
    public long getTime() {
        // Counts from boot, including deep sleep, and ignores wall-clock changes.
        return SystemClock.elapsedRealtime();
    }
}
