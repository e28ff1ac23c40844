/*
 * Declares head, tail and checksum record accessors, two whole-buffer byte readers, and two
 * offset-and-length operations that may throw ZipException.
 */
package unnamed;

import java.util.zip.ZipException;

public interface ZipBuffer {
    ZipRecord getHead();
    void appendCompressed(byte[] compressed, int offset, int length) throws ZipException;
    byte[] readAll();
    ZipRecord getTail();
    byte[] toBytes();
    ZipRecord getChecksum();
    void inflateInto(byte[] target, int offset, int length) throws ZipException;
}
