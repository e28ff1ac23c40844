/*
 * Holds one annotation in memory: its uuid, type, color, update time and sync flags, with type and
 * color enums that map each choice to a fixed int.
 */
package com.softproduct.mylbw.model;

import java.util.Date;

/** Annotation (bookmark, marking or graphical); stored in table annotation, key uuid. */
public class Annotation {
    private String uuid;
    private AnnotationType type;
    /**
     * No setter for color exists in this class, so getColor returns DEFAULT for any Annotation
     * made with new.
     */
    private AnnotationColor color = AnnotationColor.DEFAULT;
    private Date updateTime;
    private boolean isNew;
    private boolean modified;
    private boolean deleted;
    private boolean needUpdate;
    private boolean forceSync;

    public enum AnnotationType {
        AnnotTypeBookmark(0), MARKING(1), GRAPHICAL(2), RESERVED(99);

        /**
         * The stored int is kept apart from ordinal(): RESERVED has ordinal 3 but dbValue 99, so
         * persisting a type must go through getDbValue.
         */
        private final int dbValue;

        AnnotationType(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }

        public boolean isReserved() {
            return this == RESERVED;
        }
    }

    public enum AnnotationColor {
        DEFAULT(0), YELLOW(1), GREEN(2), BLUE(3), RED(4), RESERVED(99);

        /**
         * DEFAULT 0 through RED 4 equal their ordinals, but RESERVED has ordinal 5 and dbValue 99.
         */
        private final int dbValue;

        AnnotationColor(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }

        public boolean isReserved() {
            return this == RESERVED;
        }
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public AnnotationType getType() { return type; }
    public void setType(AnnotationType type) { this.type = type; }
    public AnnotationColor getColor() { return color; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isDeleted() { return deleted; }
}
