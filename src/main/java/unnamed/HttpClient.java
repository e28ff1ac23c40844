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
}
