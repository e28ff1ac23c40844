package unnamed;

import android.os.Looper;

public final class ThreadUtils {

  /** Returns true if the current thread is the main thread. */
    public static boolean isMainThread() {
        // myLooper is null on threads without a Looper, so those compare unequal.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
