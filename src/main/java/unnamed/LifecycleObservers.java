package unnamed;

/**
 * Default, empty lifecycle callbacks.
 */
public final class LifecycleObservers {

    public static void onCreate(androidx.lifecycle.c event, LifecycleOwner owner) {
    }

    public static void onStart(androidx.lifecycle.c event, LifecycleOwner owner) {
    }

    public static void onResume(androidx.lifecycle.c event, LifecycleOwner owner) {
    }

    public static void onPause(androidx.lifecycle.c event, LifecycleOwner owner) {
    }
}
