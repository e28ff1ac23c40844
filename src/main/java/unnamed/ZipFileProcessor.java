/*
 * Adds to the shared results set the entries that ZipEntryFilter.filterEntries returns for each
 * zip, using the stored filter and resolver. Results accumulate across calls.
 */
package unnamed;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

final class ZipFileProcessor implements ZipFileVisitor {
	final ZipEntryFilter filter;
	final Set results;
	final EntryResolver resolver;

	ZipFileProcessor(ZipEntryFilter filter, Set results, EntryResolver resolver) {
		this.filter = filter;
		this.results = results;
		this.resolver = resolver;
	}

	@Override
	public final void process(ZipFile zipFile, Set<ZipEntryRecord> entries) throws IOException {
		this.results.addAll(ZipEntryFilter.filterEntries(this.filter, entries, this.resolver, zipFile));
	}
}
