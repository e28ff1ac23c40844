/*
 * Connects to the Google Play services auth service through the GmsClient base class. The base
 * class uses the descriptor, start action and minimum APK version returned here to bind, then
 * passes the binder to createServiceInterface to get an interface it can call. One empty extras
 * Bundle is created per client and returned for every get-service request. requiresSignIn tells
 * the base class whether an account must be attached.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AuthServiceClient extends GmsClient {

  private final Bundle extras;

  public AuthServiceClient(Context context, Looper looper, ClientSettings clientSettings,
      NoOpCallback callbacks, GoogleApiClient.ConnectionCallbacks connectedListener,
      GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 16, clientSettings, connectedListener, connectionFailedListener);
    // Any non-null callbacks argument makes construction fail with NoSuchMethodError, so callers
    // must pass null.
    if (callbacks != null) {
      throw new NoSuchMethodError();
    }
    this.extras = new Bundle();
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.internal.IAuthService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.auth.service.START";
  }

  @Override
  public final int getMinApkVersion() {
    return 12451000;
  }

  // true when an account is set and it has scopes for this API
  @Override
  public final boolean requiresSignIn() {
    ClientSettings clientSettings = getClientSettings();
    // Scopes are filtered by AuthProxy.API, so scopes that apply only to other APIs do not make
    // sign-in required.
    return !TextUtils.isEmpty(clientSettings.getAccountName())
        && !clientSettings.getApplicableScopes(AuthProxy.API).isEmpty();
  }

  @Override
  protected final IInterface createServiceInterface(IBinder iBinder) {
    // A null binder yields a null interface rather than a proxy.
    if (iBinder == null) {
      return null;
    }
    // If the binder lives in this process, queryLocalInterface returns the local AuthService and
    // it is used directly; otherwise calls go through an AuthServiceProxy wrapping the remote
    // binder.
    IInterface iInterface =
        iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
    return iInterface instanceof AuthService
        ? (AuthService) iInterface
        : new AuthServiceProxy(iBinder);
  }

  @Override
  protected final  Bundle getGetServiceRequestExtraArgs() {
    return this.extras;
  }
}
