/*
 * Holds where an annotation sits in one version: the page and word bounds of the range, the
 * annotated text and the sync flags. Each field has a plain getter and setter, and none of them
 * checks its value.
 */
package com.softproduct.mylbw.model;

import java.util.Date;

/** Text range of an annotation in a version (pages and word indexes); table place, key uuid. */
public class AnnotationPlace {
    private String uuid;
    /**
     * The uuid of the owning Annotation, which the place refers to rather than holding.
     */
    private String annotationUuid;
    private long versionId;
    /**
     * startPage with startWord and endPage with endWord give the two ends; the setters do not
     * check that the start comes before the end, and all four read 0 until set.
     */
    private int startPage;
    private int endPage;
    private int startWord;
    private int endWord;
    private String annotatedText;
    private Date updateTime;
    /**
     * isNew, modified, deleted and needUpdate are independent booleans, all false for a fresh
     * object, so any mix of them can be set at once.
     */
    private boolean isNew;
    private boolean modified;
    private boolean deleted;
    private boolean needUpdate;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getAnnotationUuid() { return annotationUuid; }
    public void setAnnotationUuid(String annotationUuid) { this.annotationUuid = annotationUuid; }
    public long getVersionId() { return versionId; }
    public void setVersionId(long versionId) { this.versionId = versionId; }
    public int getStartPage() { return startPage; }
    public void setStartPage(int startPage) { this.startPage = startPage; }
    public int getEndPage() { return endPage; }
    public void setEndPage(int endPage) { this.endPage = endPage; }
    public int getStartWord() { return startWord; }
    public void setStartWord(int startWord) { this.startWord = startWord; }
    public int getEndWord() { return endWord; }
    public void setEndWord(int endWord) { this.endWord = endWord; }
    public String getAnnotatedText() { return annotatedText; }
    public void setAnnotatedText(String annotatedText) { this.annotatedText = annotatedText; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified = modified; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isNeedUpdate() { return needUpdate; }
    public void setNeedUpdate(boolean needUpdate) { this.needUpdate = needUpdate; }
}
