package unnamed;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

/** Visits an open zip file with the entries read from it. */
interface ZipFileVisitor {
    void process(ZipFile zipFile, Set<ZipEntryRecord> entries) throws IOException;
}
