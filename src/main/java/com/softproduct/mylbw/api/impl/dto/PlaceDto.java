/*
 * Holds a server annotation place as decoded: its uuid, the id of its annotation, update time,
 * version id and the page and word bounds of the range.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.Date;

/**
 * An annotation place as the server holds it.
 */
public class PlaceDto {
    private String uuid;
    private String annotationId;
    private Date updatetime;
    private long versionId;
    /**
     * The range runs from startPage and startWord to endPage and endWord; as primitives, each
     * reads 0 when unset.
     */
    private int startPage;
    private int endPage;
    private int startWord;
    private int endWord;

    public String getUuid() {
        return uuid;
    }

    public String getAnnotationId() {
        return annotationId;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public long getVersionId() {
        return versionId;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public int getStartWord() {
        return startWord;
    }

    public int getEndWord() {
        return endWord;
    }
}
