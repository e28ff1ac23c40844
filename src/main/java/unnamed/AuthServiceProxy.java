/*
 * Binds a remote binder to the auth service's interface descriptor for reply-returning calls.
 */
package unnamed;

import android.os.IBinder;

public final class AuthServiceProxy extends BinderProxyWithReply implements AuthService {
    AuthServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
