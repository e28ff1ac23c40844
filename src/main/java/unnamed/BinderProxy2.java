package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base proxy class for interacting with AIDL services.
 */
public class BinderProxy2 implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy2(IBinder target, String descriptor) {
        this.binder = target;
        this.descriptor = descriptor;
    }

    /**
     * Android passes this binder when the interface crosses process boundaries.
     */
    @Override
    public IBinder asBinder() {
        return binder;
    }
}
