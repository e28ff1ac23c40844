/*
 * Holds one news feed item whose id, title, short text and date are only read here, while viewed
 * is the one flag with a setter.
 */
package com.softproduct.mylbw.model;

import java.util.Date;

/** Item of the news feed; table news. */
public class News {
    private long id;
    private String title;
    private String shortContent;
    private Date date;
    private boolean viewed;
    private Long filterVersion;
    private String filterCategory;
    /**
     * Starts true for every new item, and no method here reads or changes it.
     */
    private boolean isPosted = true;

    public long getId() { return id; }
    public String getTitle() { return title; }
    public String getShortContent() { return shortContent; }
    public Date getDate() { return date; }
    public boolean isViewed() { return viewed; }
    public void setViewed(boolean viewed) { this.viewed = viewed; }
}
