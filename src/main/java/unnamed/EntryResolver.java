package unnamed;

import java.io.IOException;
import java.util.zip.ZipFile;

/** Turns a kept zip entry into its result (e.g. the file it is extracted to). */
interface EntryResolver {
    Object resolve(ZipFile zipFile, ZipEntryRecord entry) throws IOException;
}
