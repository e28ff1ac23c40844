package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Default, empty lifecycle callbacks.
 */
public final class LifecycleObservers {

    public static void onCreate(DefaultLifecycleObserver event, LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver event, LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver event, LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver event, LifecycleOwner owner) {
    }
}
