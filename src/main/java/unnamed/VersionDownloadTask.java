package unnamed;

import com.google.gson.JsonObject;
import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.model.Page;
import com.softproduct.mylbw.model.PagePosition;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a version: gets its access token, its list of pages (page id and page info per page
 * number), then each page archive. The version is DATA_DOWNLOADED when all pages are there; on a
 * failure or abort it is NOT_DOWNLOADED again, and a server error goes to the listeners as
 * onAccessDenied, which decide whether access was denied.
 */
public class VersionDownloadTask extends SimpleTask {
    private final RequestContext context;
    private final long versionId;

    public VersionDownloadTask(RequestContext context, long versionId) {
        this.context = context;
        this.versionId = versionId;
    }

    /** A download cancelled before it ran is aborted here, since it won't end it itself. */
    @Override
    public void cancel() {
        super.cancel();
        if (!context.getDownloadRepository().getDownload(versionId).isDownloading()) {
            context.getSyncManager().abortDownload(versionId);
        }
    }

    public long getVersionId() {
        return versionId;
    }

    @Override
    protected void execute() {
        SyncManager sync = context.getSyncManager();
        DownloadRepository downloads = context.getDownloadRepository();
        VersionRepository versions = context.getVersionRepository();
        Version.VersionState result = Version.VersionState.NOT_DOWNLOADED;
        downloads.setDownloading(versionId, true);
        try {
            runChecked(new VersionDownloadRequest(context, versionId));
            PagesRequest list = runChecked(new PagesRequest(context, versionId));
            storePages(versions.findById(versionId).getDocumentId(), list.pages);
            EventSequencer progress = new EventSequencer((start, end, type, seq) -> sync.onVersionChanged(versionId));
            for (Page page : context.getPageRepository().findByVersion(versionId)) {
                if (isCancelled() || !downloads.getDownload(versionId).isDownloading()) {
                    return;
                }
                PageDownloadTask download = new PageDownloadTask(context, versionId, page);
                download.setSequencer(progress);
                runChecked(download);
            }
            result = Version.VersionState.DATA_DOWNLOADED;
        } catch (AuthException e) {
            sync.onAccessDenied(versionId, e);
        } finally {
            // a cleanup the denial asked for stays requested
            if (versions.getState(versionId) == Version.VersionState.DOWNLOAD_REQUESTED) {
                versions.setState(versionId, result);
            }
            downloads.setDownloading(versionId, false);
            sync.onVersionChanged(versionId);
        }
    }

    private void storePages(long documentId, List<PageDto> pages) {
        context.getPagePositionRepository().deleteByVersion(versionId);
        int position = 0;
        for (PageDto dto : pages) {
            if (context.getPageRepository().findById(dto.pageId) == null) {
                Page page = new Page();
                page.setPageId(dto.pageId);
                page.setDocumentId(documentId);
                context.getPageRepository().insert(page);
            }
            PagePosition pp = new PagePosition();
            pp.setVersionId(versionId);
            pp.setPosition(position++);
            pp.setPageId(dto.pageId);
            pp.setInfo(dto.info == null ? null : dto.info.toString());
            context.getPagePositionRepository().insert(pp);
        }
    }

    /** Runs the request; its error becomes an AuthException (keeping the HTTP cause). */
    private <R extends Request> R runChecked(R request) throws AuthException {
        request.run();
        AnnotationResult error = request.getError();
        if (error instanceof AuthException) {
            throw (AuthException) error;
        } else if (error != null) {
            throw new AuthException(this, error.getMessage(), error);
        }
        return request;
    }

    @Override
    public String toString() {
        return "VersionDownloadTask(" + versionId + ")";
    }

    /** One page of the version: its id and its info (box, label). */
    static class PageDto {
        long pageId;
        JsonObject info;
    }

    static class PagesResult extends BaseResponse {
        List<PageDto> pages = new ArrayList<>();
    }

    /** GET library/pages?versionId=: the version's pages in page-number order, with its token. */
    static class PagesRequest extends ApiRequest<PagesResult> {
        private final long versionId;
        private List<PageDto> pages = new ArrayList<>();

        PagesRequest(RequestContext context, long versionId) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            this.resultClass = PagesResult.class;
            this.versionId = versionId;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            setCredentials(getCredentials().forVersion(versionId));
            builder.setService("library");
            builder.setResource("pages");
            builder.setMethod(RequestBuilder.HttpMethod.GET);
            builder.addParameter("versionId", "" + versionId);
        }

        @Override
        protected void onSuccess(PagesResult result) {
            pages = result.pages;
        }
    }
}
