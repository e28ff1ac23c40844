package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A readable run of bytes of a known size; openStream(offset, length) opens a stream over part of it. */
public abstract class ByteSource implements Closeable {

    public abstract long size();

    protected abstract InputStream openStream(long offset, long length) throws IOException;
}
