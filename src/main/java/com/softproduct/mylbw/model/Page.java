package com.softproduct.mylbw.model;

/** One downloadable page archive of a document; table page, key id (= page id). */
public class Page {
    private long id;
    private long documentId;
    private boolean downloaded;

    public long getPageId() { return id; }
    public long getDocumentId() { return documentId; }
    public boolean isDownloaded() { return downloaded; }
    public void setPageId(long pageId) { this.id = pageId; }
    public void setDocumentId(long documentId) { this.documentId = documentId; }
}
