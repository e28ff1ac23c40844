package com.softproduct.mylbw.model;

/** Maps a page number (position) of a version to its page id; table page_position. */
public class PagePosition {
    private long id;
    private long versionId;
    private int position;
    private long pageId;
    private String info;

    public long getPageId() { return pageId; }
    public String getInfo() { return info; }
    public void setVersionId(long versionId) { this.versionId = versionId; }
    public void setPosition(int position) { this.position = position; }
    public void setPageId(long pageId) { this.pageId = pageId; }
    public void setInfo(String info) { this.info = info; }
}
