package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

/** Decides which entries of a zip file are kept. */
interface ZipEntryFilter {
    boolean keep(ZipEntryRecord entry);

    /** The results the resolver gives for the entries the filter keeps. */
    static List<Object> filterEntries(ZipEntryFilter filter, Set<ZipEntryRecord> entries, EntryResolver resolver, ZipFile zipFile) throws IOException {
        List<Object> kept = new ArrayList<>();
        for (ZipEntryRecord entry : entries) {
            if (filter.keep(entry)) {
                kept.add(resolver.resolve(zipFile, entry));
            }
        }
        return kept;
    }
}
