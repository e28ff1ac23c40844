package unnamed;

import com.softproduct.mylbw.model.Page;
import com.softproduct.mylbw.model.Version;

import java.util.List;

/**
 * Clears the local data of every version marked CLEANUP_REQUESTED: its page positions, the pages
 * (and archives) no other version shows, and its media links; the version is then NOT_DOWNLOADED again.
 */
public class VersionCleanupTask extends SimpleTask {
    private final RequestContext context;

    public VersionCleanupTask(RequestContext context) {
        this.context = context;
    }

    @Override
    protected void execute() {
        VersionRepository versions = context.getVersionRepository();
        PageRepository pages = context.getPageRepository();
        for (Version version : versions.findAll()) {
            if (version.getState() != Version.VersionState.CLEANUP_REQUESTED) {
                continue;
            }
            long id = version.getVersionId();
            List<Page> own = pages.findByVersion(id);
            context.getPagePositionRepository().deleteByVersion(id);
            // a page another version of the document still shows stays
            for (Page page : own) {
                if (context.getPagePositionRepository().countByPage(page.getPageId()) == 0) {
                    context.getStorage().pageArchiveFile(page.getDocumentId(), page.getPageId()).delete();
                    pages.delete(page.getPageId());
                }
            }
            context.getMediaRepository().removeMappingsForVersion(id);
            versions.setState(id, Version.VersionState.NOT_DOWNLOADED);
            context.getSyncManager().onVersionChanged(id);
        }
        context.getMediaRepository().clearOrphans();
    }
}
