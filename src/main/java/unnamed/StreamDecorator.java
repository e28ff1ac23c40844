/*
 * Wraps an input stream in another stream of the implementation's choosing.
 */
package unnamed;

import java.io.InputStream;

public interface StreamDecorator {
	InputStream wrap(InputStream inputStream);
}
