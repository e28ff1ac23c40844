/*
 * Moves files for an item from a source to a destination and returns a boolean result.
 */
package unnamed;

import java.io.File;

public interface FileMover {
  boolean moveFiles(Object item, File source, File destination);
}
