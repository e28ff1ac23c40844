/*
 * Static lifecycle handlers for create, start, resume and pause. Each takes an observer and an
 * owner and does nothing, which gives empty default handling for those events.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Default, empty lifecycle callbacks.
 */
public final class LifecycleObservers {

    public static void onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
