package unnamed;

import android.content.Context;
import android.os.Looper;

final class ClientFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientSetup setup, Object options,
            ConnectionClient.ConnectionCallbacks callbacks, ConnectionClient.ConnectionFailedListener failedListener) {
        // Throws ClassCastException if options is anything other than ClientConfig.Options.
        ClientConfig.Options clientOptions = (ClientConfig.Options) options;
        return new RemoteServiceClient(context, looper, setup, clientOptions, callbacks, failedListener);
    }
}
