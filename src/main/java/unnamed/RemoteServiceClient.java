/*
 * Binds to a Google Play services credentials service through GmsClient, supplying the service
 * descriptor, the start action and the binder wrapping that the base class needs.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/** Client of the credentials service the auth API binds to (service id 68). */
final class RemoteServiceClient extends GmsClient<IInterface> {
    private static final String DESCRIPTOR = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";

    // the options select nothing in the binding itself
    RemoteServiceClient(Context context, Looper looper, ClientSettings settings, Auth.AuthCredentialsOptions options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Context, looper, service number, settings and both callbacks go to GmsClient.
        super(context, looper, 68, settings, callbacks, failedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        // When the service runs in the same process, queryLocalInterface returns its local object;
        // otherwise the binder is wrapped in a lambda whose asBinder hands it back.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : () -> binder;
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected String getStartServiceAction() {
        // The intent action the base class uses to start and bind the service.
        return "com.google.android.gms.auth.api.credentials.service.START";
    }
}
