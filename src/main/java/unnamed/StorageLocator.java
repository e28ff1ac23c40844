package unnamed;

import java.io.File;

/**
 * Gives the storage the app keeps its files in.
 */
public interface StorageLocator {

    Storage getStorage();

    /** A storage location. */
    interface Storage {
        File getBaseDir();
    }
}
