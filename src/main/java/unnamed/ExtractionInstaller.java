/*
 * Declares one install operation over a path list, files, an output directory and an exception
 * list.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ExtractionInstaller {

  Object[] install(Object pathList, List<File> files, File optimizedDirectory, List<IOException> suppressedExceptions);

}
