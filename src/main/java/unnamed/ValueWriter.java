/*
 * Writes a value to a Writer and may fail with IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public interface ValueWriter {
	void write(Object value, Writer writer) throws IOException;
}
