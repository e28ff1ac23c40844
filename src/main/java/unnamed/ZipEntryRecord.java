package unnamed;

import java.util.zip.ZipEntry;

/** An entry of a zip file. */
final class ZipEntryRecord {
    final ZipEntry entry;

    ZipEntryRecord(ZipEntry entry) {
        this.entry = entry;
    }

    String getName() {
        return entry.getName();
    }
}
