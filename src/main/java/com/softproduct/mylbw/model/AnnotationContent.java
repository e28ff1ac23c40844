/*
 * Holds a note or media item of an annotation: its uuid, the uuid of its annotation, content type,
 * note text, mime type, and download and sync flags.
 */
package com.softproduct.mylbw.model;

import java.util.Date;

/** Note or media of an annotation; stored in table content, key uuid. */
public class AnnotationContent {
    private String uuid;
    /**
     * Links the content to its Annotation by uuid; one annotation can own several contents, as the
     * list in AnnotationStructure shows.
     */
    private String annotationUuid;
    private ContentType type;
    private String note;
    /**
     * Starts as OCTET_STREAM, the MimeType fallback for bytes that match no signature, until
     * setMimeType replaces it.
     */
    private MimeType mimeType = MimeType.OCTET_STREAM;
    private boolean downloaded;
    private Date updateTime;
    private boolean isNew;
    private boolean modified;
    private boolean deleted;

    public enum ContentType {
        Text(0), Image(1), Sound(2), GaDrawing(3), GaText(4), Reserved(99);

        /**
         * Fixed ints, not ordinals: Reserved has ordinal 5 but dbValue 99.
         */
        private final int dbValue;

        ContentType(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }

        /** Image and sound contents keep their data in a media file. */
        public boolean hasMedia() {
            // GaDrawing and GaText return false, so only two of the six types count as having
            // media.
            return this == Image || this == Sound;
        }

        public boolean isReserved() {
            return this == Reserved;
        }
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getAnnotationUuid() { return annotationUuid; }
    public void setAnnotationUuid(String annotationUuid) { this.annotationUuid = annotationUuid; }
    public ContentType getType() { return type; }
    public void setType(ContentType type) { this.type = type; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public MimeType getMimeType() { return mimeType; }
    public void setMimeType(MimeType mimeType) { this.mimeType = mimeType; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public void setModified(boolean modified) { this.modified = modified; }
}
