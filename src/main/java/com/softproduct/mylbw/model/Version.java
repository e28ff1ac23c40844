/*
 * Holds one edition of a document in the local library: its ids, download state, catalogue
 * metadata such as titles, publisher and page counts, and flags for ownership, trial reading, desk
 * placement, shop and print-shop offers and concurrent-only access. The download state is an enum
 * whose dbValue is the number kept for it, and isDownloaded is derived from that state alone.
 */
package com.softproduct.mylbw.model;

/** One edition of a document in the local library; table versions, key id (= version id). */
public class Version {
    private long id;
    private long documentId;
    /**
     * A freshly built Version is NOT_DOWNLOADED, so isDownloaded stays false until the state is
     * set to DATA_DOWNLOADED.
     */
    private VersionState state = VersionState.NOT_DOWNLOADED;
    private String title;
    private String titleshort;
    private String editionShort;
    private String description;
    private String coverPath;
    private int documentType;
    private int pageCount;
    private int trialPageCount;
    private int entityVersion;
    private boolean owner;
    private boolean trialReading;
    private boolean onDesk;
    private boolean updated;
    private boolean needUpdateCover;
    private boolean shop;
    private String publisherName;
    private String series;
    private String publicationTypeName;
    private int glyphVersion;
    private String lastSeenCfi;
    private boolean printShop;
    private long size;
    private long trialSize;
    private boolean concurrentOnly;

    /** Download state; db values are ordered by progress of the download. */
    public enum VersionState {
        /**
         * Each dbValue here equals the constant's ordinal, 0 to 3; reordering the constants would
         * change ordinal() but not getDbValue().
         */
        NOT_DOWNLOADED(0), CLEANUP_REQUESTED(1), DOWNLOAD_REQUESTED(2), DATA_DOWNLOADED(3);

        private final int dbValue;

        VersionState(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }
    }

    public long getVersionId() { return id; }
    public void setVersionId(long versionId) { this.id = versionId; }
    public long getDocumentId() { return documentId; }
    public void setDocumentId(long documentId) { this.documentId = documentId; }
    public VersionState getState() { return state; }
    public void setState(VersionState state) { this.state = state; }
    public String getTitle() { return title; }
    public String getTitleshort() { return titleshort; }
    public String getEditionShort() { return editionShort; }
    public String getDescription() { return description; }
    public String getCoverPath() { return coverPath; }
    public int getDocumentType() { return documentType; }
    public int getPageCount() { return pageCount; }
    public int getTrialPageCount() { return trialPageCount; }
    public void setTrialPageCount(int trialPageCount) { this.trialPageCount = trialPageCount; }
    public int getEntityVersion() { return entityVersion; }
    public void setEntityVersion(int entityVersion) { this.entityVersion = entityVersion; }
    public boolean isOwner() { return owner; }
    public void setOwner(boolean owner) { this.owner = owner; }
    public boolean isTrialReading() { return trialReading; }
    public boolean isOnDesk() { return onDesk; }
    public void setOnDesk(boolean onDesk) { this.onDesk = onDesk; }
    public void setUpdated(boolean updated) { this.updated = updated; }
    public void setNeedUpdateCover(boolean needUpdateCover) { this.needUpdateCover = needUpdateCover; }
    /**
     * Stored as given: isShop returns this flag without consulting owner, so the condition in
     * isShop's comment rests on whoever calls this setter.
     */
    public void setShop(boolean shop) { this.shop = shop; }
    /** Offered in the shop: not owned, and a product of the backend. */
    public boolean isShop() { return shop; }
    public String getPublisherName() { return publisherName; }
    public boolean isPrintShop() { return printShop; }
    public void setPrintShop(boolean printShop) { this.printShop = printShop; }
    public boolean isConcurrentOnly() { return concurrentOnly; }
    public void setConcurrentOnly(boolean concurrentOnly) { this.concurrentOnly = concurrentOnly; }

    /**
     * Each metadata setter overwrites its field as given, with no check for null titles or
     * negative counts.
     */
    public void setTitle(String title) { this.title = title; }
    public void setTitleshort(String titleshort) { this.titleshort = titleshort; }
    public void setEditionShort(String editionShort) { this.editionShort = editionShort; }
    public void setDescription(String description) { this.description = description; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public void setDocumentType(int documentType) { this.documentType = documentType; }
    public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
    public boolean isUpdated() { return updated; }

    /**
     * True only in the last state: a version whose download was requested but not finished, or
     * whose cleanup was requested, reports false.
     */
    public boolean isDownloaded() {
        return state == VersionState.DATA_DOWNLOADED;
    }
}
