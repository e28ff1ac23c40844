package unnamed;

import android.os.IInterface;

/** The remote auth service interface (com.google.android.gms.auth.api.internal.IAuthService). */
public interface AuthService extends IInterface {
}
