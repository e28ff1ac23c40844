/*
 * Walks every version in the repository and, for each one marked downloaded, deletes its index
 * file or directory tree from storage.
 */
package unnamed;

import com.softproduct.mylbw.model.Version;

import java.io.File;

/** Drops the local search indexes of the downloaded versions, so they are built anew. */
public class ReindexTask extends SimpleTask {
    private final RequestContext context;

    public ReindexTask(RequestContext context) {
        this.context = context;
    }

    @Override
    protected void execute() {
        for (Version version : context.getVersionRepository().findAll()) {
            if (version.isDownloaded()) {
                delete(context.getStorage().versionIndexFile(version.getDocumentId(), version.getVersionId()));
            }
        }
    }

    /**
     * Deletes depth first, children before their parent, because File.delete fails on a non-empty
     * directory. listFiles gives null for a plain file or a missing path, which ends the
     * recursion, and failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
