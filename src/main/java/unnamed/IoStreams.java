package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream helpers.
 */
public final class IoStreams {
    private IoStreams() {
    }

    /** Copies all bytes and returns their count; neither stream is closed. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Reads the whole stream as text; a null stream gives "". */
    public static String readString(InputStream in, Charset charset) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(charset.name());
    }

    public static String readString(InputStream in, String charset) throws IOException {
        return readString(in, Charset.forName(charset));
    }

    /** Fills the whole array; fails when the stream ends first. */
    public static void readFully(InputStream in, byte[] buffer) throws IOException {
        new java.io.DataInputStream(in).readFully(buffer);
    }

    /** Closes, logging instead of throwing. */
    public static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            AppLoggers.forClass(IoStreams.class).info("close failed: {}", e.getMessage());
        }
    }
}
