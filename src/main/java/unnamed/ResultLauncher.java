/*
 * Abstract base that holds the target of a result flow: either an Activity or a FragmentWrapper,
 * with the other left null, plus a request code and a CallbackManager field. The fragment
 * constructor also requires the fragment to be attached to an activity. A static LOCK object and a
 * Companion instance are shared by all subclasses.
 */
package unnamed;

import com.facebook.CallbackManager;
import com.facebook.internal.FragmentWrapper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

public abstract class ResultLauncher<CONTENT, RESULT> {

    public static final Companion companion = new Companion(null);

    public static final Object LOCK = new Object();

    private final Activity activity;
    private final FragmentWrapper fragmentWrapper;
    private int requestCode;
    private CallbackManager callback;

    /**
     * Constructor.
     * @param activity Activity.
     * @param requestCode Request code.
     */
    protected ResultLauncher(Activity activity, int requestCode) {
        // checkNotNull throws when activity is null and names the parameter in the message.
        Intrinsics.checkNotNull(activity, "activity");
        this.activity = activity;
        this.fragmentWrapper = null;
        this.requestCode = requestCode;
        this.callback = null;
    }

    /**
     * Constructor.
     * @param fragmentWrapper Fragment wrapper.
     * @param requestCode Request code.
     */
    protected ResultLauncher(FragmentWrapper fragmentWrapper, int requestCode) {
        Intrinsics.checkNotNull(fragmentWrapper, "fragmentWrapper");
        this.fragmentWrapper = fragmentWrapper;
        this.activity = null;
        this.requestCode = requestCode;
        // A fragment with no activity is rejected during construction.
        if (fragmentWrapper.getActivity() == null) {
            throw new IllegalArgumentException("Cannot use a fragment that is not attached to an activity");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This public constructor takes a DefaultConstructorMarker and forwards to the private
         * one; the static field creates the companion through it by passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
