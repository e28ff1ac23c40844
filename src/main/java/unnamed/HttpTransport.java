/*
 * Sends GET and POST requests over HttpURLConnection and returns the response body as a stream.
 * execute wraps doGet or doPost in a bounded retry loop. Both methods build the URL or body and
 * set headers and cookies from the request's cookie jar, then call openStream. openStream
 * connects, turns any non-200 status into an exception via checkResponse, saves Set-Cookie headers
 * back into the jar and can wrap the stream for progress reporting. The connectivity manager from
 * the context serves only getConnectionState.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpTransport implements HttpClient {
    private static final AppLogger LOG = AppLoggers.forClass(HttpTransport.class);

    /**
     * Written before each multipart boundary; the closing boundary also ends with it.
     */
    private final String boundaryPrefix = "--";
    /**
     * Public and mutable, so callers can change what getRetryPolicy reports.
     */
    public RetryPolicy retryPolicy = RetryPolicy.Unlimited;
    /**
     * Attempt budget for execute: with 3, an IOException on the first two attempts is logged and
     * retried, and on the third attempt it is rethrown wrapped in TransientException.
     */
    private int maxRetries = 3;
    private final ConnectivityManager connectivity;

    public HttpTransport(Context context) {
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Offline without a connected network, Limited on a metered one. */
    @Override
    public ConnectionState getConnectionState() {
        // A missing active network and a present but unconnected one both count as offline.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionState.Offline;
        }
        return connectivity.isActiveNetworkMetered() ? ConnectionState.Limited : ConnectionState.Online;
    }

    /**
     * Throws for any status other than 200. Codes 408, 503 and 404 become TransientException
     * without reading the body, and other codes read the error body into the message. A 405 whose
     * body mentions CONNECT closes the connection and throws HttpRetryException, which is an
     * IOException, so execute retries it. Everything else becomes an HttpException carrying the
     * body and the code.
     */
    private void checkResponse(URLConnection conn) throws IOException, HttpException {
        HttpURLConnection httpConnection = (HttpURLConnection)conn;
        // getResponseCode sends the request if it has not been sent and blocks until the status
        // line arrives.
        int responseCode = httpConnection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                throw new TransientException("http code 408(Request timeout)");
            }
            if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                throw new TransientException("http code 503(Service Unavaliable)");
            }
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new TransientException("http code 404(Not Found)");
            }
            String resp = readErrorBody(httpConnection);
            if (responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
                if (resp.contains("CONNECT")) {
                    disconnect(conn);
                    throw new HttpRetryException("invalid CONNECT command.", HttpURLConnection.HTTP_BAD_METHOD);
                }
            }
            throw new HttpException(resp, responseCode);
        }
    }

    /**
     * The verifier looks up the process-wide default at each check, so a default changed later
     * still applies; plain HTTP connections are left alone.
     */
    private void verifyHostname(URLConnection conn) {
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                }
            });
        }
    }

    private void disconnect(URLConnection conn) {
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            LOG.info("disconnect http connection: " + httpConn.getURL());
            httpConn.disconnect();
        }
    }

    /**
     * Callers must set every header first, because request properties can no longer be changed
     * after connect().
     */
    private InputStream openStream(RequestBuilder requestBuilder, URLConnection conn) throws IOException, HttpException {
        conn.connect();
        HttpURLConnection httpConn = (HttpURLConnection)conn;
        checkResponse(httpConn);

        // Runs only after checkResponse has passed, so cookies are stored from 200 responses
        // alone.
        storeCookies(requestBuilder.getCookieJar(), conn);

        ProgressHandle progressHandle = requestBuilder.getProgressHandle();
        if (progressHandle != null) {
            // Stays 0 when Net-Length is missing or not an integer; parseInt(null) throws
            // NumberFormatException, which the broad catch absorbs.
            int expectedSize = 0;
            try {
                expectedSize = Integer.parseInt(httpConn.getHeaderField("Net-Length"));
                LOG.info("Net-Length: {}b", expectedSize);

            } catch (Exception e) {
                LOG.debug("Net-Length is absent or invalid for url: {}", requestBuilder.getUrl());
            }
            return new ProgressInputStream(httpConn.getInputStream(), progressHandle, expectedSize, 5);
        } else {
            return httpConn.getInputStream();
        }
    }

    /**
     * Joins the non-null entries as UTF-8 URL-encoded key=value pairs separated by &, in the map's
     * iteration order. Example: {a=1, b=null, c=x y} gives a=1&c=x+y, and a map with no non-null
     * values gives an empty result.
     */
    private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        String queryParams = "";
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            if (queryParams.length() > 0) {
                queryParams += "&";
            }
            queryParams += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        }
        return queryParams;
    }

    private void applyCookies(CookieJar state, URLConnection connection) {
        if (state == null) {
            return;
        }
        // All cookies go in one Cookie header, separated by "; ".
        StringBuilder cookies = new StringBuilder();
        for (String cookie : state.getCookies()) {
            // Path attributes are removed before joining: id=5;Path=/ becomes id=5, and a second
            // cookie k=v makes the header id=5; k=v.
            cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.replaceAll(";?Path=[^;]*", ""));
        }
        if (cookies.length() > 0) {
            connection.setRequestProperty("Cookie", cookies.toString());
        }
        // The jar's extra headers are applied afterwards and replace any property of the same
        // name, including Cookie.
        for (Map.Entry<String, String> entry : state.getHeaders().entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private void storeCookies(CookieJar state, URLConnection connection) {
        if (state == null) {
            LOG.info("no state:{}", connection.getURL());
            return;
        }
        Map<String, List<String>> headers = connection.getHeaderFields();
        LOG.info("headers({}):{}", connection.getURL(), headers);
        // A response without Set-Cookie leaves the jar unchanged.
        List<String> cookies = headers.get("Set-Cookie");
        if (cookies != null) {
            state.addCookies(cookies);
        }
    }

    private String readErrorBody(HttpURLConnection connection) {
        String resp;
        try {
            InputStream is = connection.getErrorStream();
            resp = IoStreams.readString(is, "UTF-8");
        } catch (IOException e) {
            // A failed read turns the exception message into the body text; a null message gives
            // the text null.
            resp = "" + e.getMessage();
        }
        return resp;
    }

    @Override
    public InputStream execute(RequestBuilder request) throws HttpException {
        int retry = maxRetries;
        do {
            try {
                InputStream inputStream = null;
                switch (request.getMethod()) {
                    case GET:
                        inputStream = doGet(request);
                        break;
                    case POST:
                        inputStream = doPost(request);
                        break;
                }
                // A method other than GET or POST matches no case and returns null.
                return inputStream;
            } catch (UnknownHostException e) {
                throw new TransientException(e);
            } catch (IOException e) {
                // HttpRetryException from checkResponse also lands here and uses up an attempt.
                retry--;
                String exceptionName = e.getClass().getSimpleName();
                if (retry > 0) {
                    LOG.debug("Got {}, message: {}", exceptionName, e.getMessage());
                } else {
                    LOG.debug("Got {}, giveup. url={} exception={}", exceptionName, request.getUrl(), e);
                    throw new TransientException(e);
                }
            } catch (Exception e) {
                // HttpException from checkResponse passes through unchanged; any other exception,
                // runtime ones included, is wrapped.
                if (e instanceof HttpException) {
                    throw (HttpException)e;
                }
                throw new HttpException(e);
            }
        } while(true);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public InputStream doGet(RequestBuilder requestBuilder) throws IOException, HttpException {
        String url = requestBuilder.getUrl();
        String query = encodeParams(requestBuilder.getParams());
        // The query is appended only when at least one parameter value is non-null.
        url = query.isEmpty() ? url : url + "?" + query;

        URL address = new URL(url);
        URLConnection conn = address.openConnection();
        verifyHostname(conn);
        conn.addRequestProperty("Content-Type", requestBuilder.getContentType());
        conn.addRequestProperty("Accept", requestBuilder.getAccept());

        // Cookies and headers must be in place before openStream connects.
        applyCookies(requestBuilder.getCookieJar(), conn);
        return openStream(requestBuilder, conn);
    }

    public InputStream doPost(RequestBuilder requestBuilder) throws IOException, HttpException {
        // Encoded parameters form the body unless the request carries an explicit body, which
        // replaces them entirely.
        String body = encodeParams(requestBuilder.getParams());

        if (requestBuilder.getBody() != null) {
            body = requestBuilder.getBody();
        }

        String url = requestBuilder.getUrl();
        URLConnection conn = new URL(url).openConnection();

        if (requestBuilder.isMultipart()) {
            // The boundary goes as a Content-Type parameter and in its own "boundary" request
            // header.
            conn.addRequestProperty("Content-Type", "multipart/mixed; charset=UTF-8; boundary=6DD5BC61-30EE-4077-9727-B53720FB354F");
            conn.addRequestProperty("boundary", "6DD5BC61-30EE-4077-9727-B53720FB354F");
        } else {
            conn.addRequestProperty("Content-Type", requestBuilder.getContentType());
        }
        conn.addRequestProperty("Accept", requestBuilder.getAccept());
        conn.addRequestProperty("Encoding", "UTF-8");
        conn.addRequestProperty("Accept-Charset", "UTF-8");

        // Output has to be enabled, and every header set, before getOutputStream, because opening
        // the output stream starts the connection.
        conn.setDoOutput(true);
        applyCookies(requestBuilder.getCookieJar(), conn);

        OutputStream out = conn.getOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);

        if (requestBuilder.isMultipart()) {
            // Multipart layout: a JSON part holding the body, one binary part per attachment, then
            // the closing boundary with a trailing prefix, with each line ending in CRLF.
            writer.write(boundaryPrefix + "6DD5BC61-30EE-4077-9727-B53720FB354F\r\n");
            writer.write("Content-Disposition: form-data; name=\"json\"\r\n");
            writer.write("Content-Type: application/json; charset=UTF-8\r\n");
            writer.write("Content-ID: " + "json;" + "\r\n");
            writer.write("\r\n");
            writer.write(body);
            writer.write("\r\n");

            List<InputStream> attachments = requestBuilder.getAttachments();
            if (attachments != null) {
                for (InputStream attach : attachments) {
                    writer.write(boundaryPrefix + "6DD5BC61-30EE-4077-9727-B53720FB354F\r\n");
                    writer.write("Content-Disposition: attachment; name=\"in\";\r\n");
                    writer.write("Content-Type: application/octet-stream;\r\n");
                    writer.write("\r\n");
                    // Flushes the buffered text to the raw stream before attachment bytes are
                    // copied into it directly, so the part headers come before the data.
                    writer.flush();
                    IoStreams.copy(attach, out);
                    writer.write("\r\n");
                }
            }
            writer.write(boundaryPrefix + "6DD5BC61-30EE-4077-9727-B53720FB354F" + boundaryPrefix + "\r\n");

        } else if (!body.isEmpty()) {
            writer.write(body);
        }
        writer.flush();
        // Closing the writer also closes the request stream; the response is then read through
        // openStream.
        writer.close();

        return openStream(requestBuilder, conn);
    }
}
