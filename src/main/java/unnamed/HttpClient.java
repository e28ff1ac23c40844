package unnamed;

import java.io.InputStream;

/**
 * Sends a built request and returns the response body.
 */
public interface HttpClient {

    enum ConnectionState {
        Online,
        Limited,
        Offline
    }

    InputStream execute(RequestBuilder request) throws HttpException;

    RetryPolicy getRetryPolicy();

    ConnectionState getConnectionState();

    /** Whether a network is connected (metered or not). */
    default boolean isOnline() {
        return getConnectionState() != ConnectionState.Offline;
    }
}
