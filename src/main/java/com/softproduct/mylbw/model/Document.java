/*
 * Holds one library title with display data, type, entity version, archive info, sort key and
 * flags, along with the DocumentFormat enum and its stored ints. Its id field is read and written
 * only through getDocumentId and setDocumentId.
 */
package com.softproduct.mylbw.model;

/** A title of the library with one or more versions; table documents, key id (= document id). */
public class Document {
    private long id;
    private String title;
    private String description;
    private String coverPath;
    private int documentType;
    private int entityVersion;
    /**
     * isArchive has a getter only, so it stays false for a Document made with new.
     */
    private boolean isArchive;
    private String archiveName;
    /**
     * An int sort key set with setSort, 0 until set.
     */
    private int sort;
    private boolean shop;
    private boolean needUpdateCover;
    private boolean singleCover;
    /**
     * No setter for format exists in this class, so getFormat returns PDF for any Document made
     * with new.
     */
    private DocumentFormat format = DocumentFormat.PDF;
    /**
     * Set with setUpdated and read with isUpdated; false until set.
     */
    private boolean updated;
    private int versionCount;

    public enum DocumentFormat {
        PDF(0), EPUB(1);

        /**
         * PDF stores 0 and EPUB 1, which here equal their ordinals.
         */
        private final int dbValue;

        DocumentFormat(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }
    }

    public long getDocumentId() { return id; }
    public void setDocumentId(long documentId) { this.id = documentId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCoverPath() { return coverPath; }
    public int getDocumentType() { return documentType; }
    public int getEntityVersion() { return entityVersion; }
    public void setEntityVersion(int entityVersion) { this.entityVersion = entityVersion; }
    public boolean isArchive() { return isArchive; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public void setShop(boolean shop) { this.shop = shop; }
    public void setNeedUpdateCover(boolean needUpdateCover) { this.needUpdateCover = needUpdateCover; }
    public boolean isSingleCover() { return singleCover; }
    public DocumentFormat getFormat() { return format; }
    public void setUpdated(boolean updated) { this.updated = updated; }
    public void setVersionCount(int versionCount) { this.versionCount = versionCount; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setDocumentType(int documentType) { this.documentType = documentType; }
    public boolean isUpdated() { return updated; }
}
