/*
 * Contract for turning raw bytes into a String, where an implementation may fail with an
 * unsupported encoding or a character coding error.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;

public interface ByteDecoder {
  String decode(byte[] bytes) throws UnsupportedEncodingException,
                                    CharacterCodingException;
}
