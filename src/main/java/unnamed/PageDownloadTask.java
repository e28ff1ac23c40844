/*
 * Download request for a single page archive: a GET to the download service's page resource, with
 * the response stored at the page's archive file path. Pages already marked downloaded are skipped
 * before running. After the file is saved, the download's state decides between bookkeeping and
 * direct processing.
 */
package unnamed;

import com.softproduct.mylbw.model.Page;

import java.io.File;

public class PageDownloadTask extends BaseDownloadTask {

    protected final Page page;

    protected final long downloadId;

    private EventSequencer sequencer;

    public PageDownloadTask(RequestContext context, long downloadId, Page page) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.downloadId = downloadId;
        this.page = page;
        setAttribute("pageId", page.getPageId());
    }

    @Override
	protected void buildRequest(RequestBuilder builder) {
        long pageId = page.getPageId();
        // Credentials are replaced with ones scoped to this download id before the request is
        // built.
        setCredentials(getCredentials().forDownload(downloadId));
        builder.setService("download");
        builder.setResource("page");
        builder.setMethod(RequestBuilder.HttpMethod.GET);
        builder.addParameter("pageId", "" + pageId);
        // The target path depends on both the document id and the page id, so each page gets its
        // own archive file.
        setTargetFile(storage.pageArchiveFile(page.getDocumentId(), page.getPageId()));
	}

    /**
     * setSequencer must be called first, or the downloading branch throws
     * NullPointerException. While the download is marked downloading, the page is marked
     * downloaded and the next sequence number is stored. Otherwise the file is processed directly.
     */
    @Override
    protected void onFileSaved(File targetFile) {
        boolean downloading = getContext().getDownloadRepository().getDownload(downloadId).isDownloading();
        if (downloading) {
            getContext().getPageRepository().markDownloaded(this.page.getPageId());
            int seq = sequencer.nextSequenceNumber();
            getContext().getDownloadRepository().setSequence(downloadId, seq);

        } else {
            processFile(targetFile);
        }
    }

    void setSequencer(EventSequencer sequencer) {
        this.sequencer = sequencer;
    }

    @Override
	public String getDescription() {
        return "pageId=" + page.getPageId();
    }

    @Override
    protected boolean shouldSkip() {
        // Pages already marked downloaded are not requested again.
        return page.isDownloaded();
    }
}
