/*
 * API client builder that casts the options to AuthCredentialsOptions and builds a
 * RemoteServiceClient. The context, looper, settings, options and both callbacks go straight to
 * the client's constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class ClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings setup, Object options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Throws ClassCastException if options is anything other than Auth.AuthCredentialsOptions.
        Auth.AuthCredentialsOptions clientOptions = (Auth.AuthCredentialsOptions) options;
        // A new client is built on every call, and nothing is cached here.
        return new RemoteServiceClient(context, looper, setup, clientOptions, callbacks, failedListener);
    }
}
