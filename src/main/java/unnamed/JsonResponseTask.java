/*
 * Reads a light HTTP response body as JSON into resultClass and hands the object to the subclass
 * through handleResult. When the charset is null, the whole body is first buffered so a charset
 * can be detected. When cacheKey is set, the body's MD5 hex is compared with the hash stored in
 * preferences under that key. An unchanged body skips parsing: parseJson calls onNotModified and
 * returns null, so handleResult then receives null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class JsonResponseTask<T> extends BaseNewsRequest {
    private static final AppLogger LOG = AppLoggers.forClass(JsonResponseTask.class);

    protected String cacheKey;
    protected Class<T> resultClass;

    private Charset charset = StandardCharsets.UTF_8;

    protected static class NotModifiedException extends Exception {
        public NotModifiedException() {
        }
    }

    public JsonResponseTask(RequestContext context) {
        super(context, TaskMode.LIGHT_HTTP);
    }

    @Override
    public void parseResponse(InputStream stream) throws IOException, AuthException {
        handleResult(parseJson(stream));
    }

    /**
     * The whole stream is consumed here, and the new hash is saved before any parsing happens. A
     * null cacheKey returns the stream untouched.
     */
    protected InputStream applyCacheCheck(InputStream stream, Charset charset) throws IOException, NotModifiedException {
        if (cacheKey != null) {
            Preferences prefs = getContext().getPreferences();
            String content = IoStreams.readString(stream, charset);
            String hash = CryptoUtils.getInstance().md5Hex(content);
            // Same hash as the stored one means the server data did not change
            if (ObjectUtils.equal(hash, prefs.getString(cacheKey))) {
                throw new NotModifiedException();
            }
            prefs.putString(cacheKey, hash);
            // The original stream is already drained, so a fresh stream over the same string is
            // returned for the JSON parser.
            stream = new ReaderInputStream(new StringReader(content), charset);
        }
        return stream;
    }

    protected T parseJson(InputStream stream) throws IOException {
        try {
            // The charset starts as UTF-8, so detection runs only after a subclass has set it to
            // null.
            if (getCharset() == null) {
                stream = detectCharset(stream);
            }
            T result = JsonUtils.fromJson(applyCacheCheck(stream, getCharset()), resultClass, getCharset());
            profiler.checkpoint("json parsed");
            return result;
        } catch (NotModifiedException ex) {
            LOG.info("Server data is the same as last time. Fast return.");
        }

        // Reached only through NotModifiedException; a parse or IO failure propagates instead.
        onNotModified();
        return null;
    }

    /**
     * Detection consumes the bytes, so the body is copied into memory and replayed from a new
     * stream. If nothing is detected, the current charset is kept.
     */
    protected InputStream detectCharset(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoStreams.copy(stream, out);
        byte[] bytes = out.toByteArray();
        String charset = CharsetDetector.detect(new ByteArrayInputStream(bytes));
        if (charset != null) {
            setCharset(Charset.forName(charset));
        }
        stream = new ByteArrayInputStream(bytes);
        return stream;
    }

    protected void onNotModified() {
    }

    protected abstract void handleResult(T result);

    public Charset getCharset() {
        return charset;
    }

    protected void setCharset(Charset charset) {
        this.charset = charset;
    }
}
