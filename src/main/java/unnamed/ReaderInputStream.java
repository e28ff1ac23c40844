/*
 * Turns a character Reader into a byte InputStream by encoding chars with a CharsetEncoder. Chars
 * are read into a char buffer and encoded into a 128-byte buffer. The read methods drain that byte
 * buffer and call fillBuffer whenever it is empty, until the reader is exhausted and no bytes
 * remain. Both buffers stay in read mode between calls, and lastCoderResult links one fill to the
 * next.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.Objects;

public class ReaderInputStream extends InputStream {

    private final Reader reader;

    private final CharsetEncoder encoder;

    private final CharBuffer charBuffer;

    private final ByteBuffer byteBuffer;

    private CoderResult lastCoderResult;

    private boolean endOfInput;

    /**
     * Uses the platform default charset, so the output bytes depend on the running system.
     */
    @Deprecated
    public ReaderInputStream(final Reader reader) {
        this(reader, Charset.defaultCharset());
    }

    public ReaderInputStream(final Reader reader, final Charset charset) {
        this(reader, charset, 1024);
    }

    /**
     * Malformed or unmappable characters are replaced instead of raising an exception.
     */
    public ReaderInputStream(final Reader reader, final Charset charset, final int bufferSize) {
        this(reader,
                charset.newEncoder()
                        .onMalformedInput(CodingErrorAction.REPLACE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE),
                bufferSize);
    }

    public ReaderInputStream(final Reader reader, final CharsetEncoder charsetEncoder, final int bufferSize) {
        this.reader = reader;
        this.encoder = charsetEncoder;
        // The buffer is flipped right after allocation so it starts empty in read mode, with limit
        // 0.
        this.charBuffer = CharBuffer.allocate(bufferSize);
        ((Buffer) this.charBuffer).flip();
        // The byte buffer size is fixed at 128 whatever bufferSize is, and it is also flipped so
        // it starts empty.
        this.byteBuffer = ByteBuffer.allocate(128);
        ((Buffer) this.byteBuffer).flip();
    }


    private void fillBuffer() throws IOException {
        // New chars are read only while input remains and the last encode reported underflow.
        // After an overflow, the chars still buffered are encoded again without reading more.
        if (!endOfInput && (lastCoderResult == null || lastCoderResult.isUnderflow())) {
            charBuffer.compact();
            final int position = charBuffer.position();
            final int c = reader.read(charBuffer.array(), position, charBuffer.remaining());
            // A -1 from the reader sets endOfInput. That flag is then passed to encode, so the
            // encoder treats its remaining input as final.
            if (c == -1) {
                endOfInput = true;
            } else {
                ((Buffer) charBuffer).position(position + c);
            }
            ((Buffer) charBuffer).flip();
        }
        // compact keeps the unread bytes and switches to write mode. The flip after encoding
        // returns the buffer to read mode.
        byteBuffer.compact();
        lastCoderResult = encoder.encode(charBuffer, byteBuffer, endOfInput);
        ((Buffer) byteBuffer).flip();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public int read() throws IOException {
        for (;;) {
            if (byteBuffer.hasRemaining()) {
                return byteBuffer.get() & 0xFF;
            }
            fillBuffer();
            if (endOfInput && !byteBuffer.hasRemaining()) {
                return -1;
            }
        }
    }

    @Override
    public int read(final byte[] array) throws IOException {
        return read(array, 0, array.length);
    }

    @Override
    public int read(final byte[] array, int off, int len) throws IOException {
        Objects.requireNonNull(array, "Byte array must not be null");
        if (len < 0 || off < 0 || (off + len) > array.length) {
            throw new IndexOutOfBoundsException("Array Size=" + array.length +
                    ", offset=" + off + ", length=" + len);
        }
        int read = 0;
        if (len == 0) {
            return 0; // Always return 0 if len == 0
        }
        while (len > 0) {
            if (byteBuffer.hasRemaining()) {
                final int bytesToRead = Math.min(byteBuffer.remaining(), len);
                byteBuffer.get(array, off, bytesToRead);
                off += bytesToRead;
                len -= bytesToRead;
                read += bytesToRead;
            } else {
                fillBuffer();
                if (endOfInput && !byteBuffer.hasRemaining()) {
                    break;
                }
            }
        }
        // Returns -1 only when no bytes were copied and input is exhausted. A partial read returns
        // its count: 5 bytes followed by end gives 5, and the next call gives -1.
        return read == 0 && endOfInput ? -1 : read;
    }

}
