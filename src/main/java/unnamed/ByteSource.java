package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A readable run of bytes: a() is its size, c(offset, length) opens a stream over part of it. */
public abstract class ByteSource implements Closeable {

    public abstract long a();

    protected abstract InputStream c(long offset, long length) throws IOException;
}
