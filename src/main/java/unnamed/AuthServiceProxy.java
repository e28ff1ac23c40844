package unnamed;

import android.os.IBinder;

public final class AuthServiceProxy extends BinderProxy2 implements AuthService {
    AuthServiceProxy(IBinder iBinder) {
        // The descriptor names the remote interface and has to match the one the service expects.
        super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
