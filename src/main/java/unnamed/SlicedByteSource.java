package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Limits bytes returned to a given range.
 */
public final class SlicedByteSource extends ByteSource {

    private final ByteSource source;
    private final long startOffset;
    private final long endOffset;

    /**
     * Create a sliced view of a byte source.
     *
     * @param source wrapped source
     * @param offset start offset position in the source
     * @param length length of view
     */
    public SlicedByteSource(ByteSource source, long offset, long length) {
        this.source = source;
        // Both offsets are kept within 0 to source.size(). The end is derived from the already
        // clamped start. For example, with source.size() of 100, an offset of 90 and a length of 20
        // give 90 and 100, so size() returns 10.
        this.startOffset = clampOffset(offset);
        this.endOffset = clampOffset(startOffset + length);
    }

    private final long clampOffset(long position) {
        if (position < 0) {
            return 0;
        }
        return position > source.size() ? source.size() : position;
    }

    @Override
    public final long size() {
        return endOffset - startOffset;
    }

    @Override
    protected final InputStream openStream(long offset, long length) throws IOException {
        long position = clampOffset(startOffset + offset);
        long endPosition = clampOffset(position + length);
        return this.source.openStream(position, endPosition - position);
    }

    @Override
    public final void close() {
    }

}
