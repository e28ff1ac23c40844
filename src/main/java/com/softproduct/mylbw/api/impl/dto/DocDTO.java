/*
 * Holds one read right as decoded from the library response: the document id, update number,
 * flags, sort key, notification date, category ids and versions, each read by a getter.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.Date;

/**
 * One read right (a document with its versions) of the library response.
 */
public class DocDTO {
    private long doc;
    private int update;
    private boolean product;
    private int sort;
    private Date notification;
    /**
     * The getters return these arrays themselves, not copies, so a caller that changes an element
     * changes this object.
     */
    private Long[] categories;
    private VersDTO[] versions;

    public long getDoc() {
        return doc;
    }

    public int getUpdate() {
        return update;
    }

    public boolean isProduct() {
        return product;
    }

    public int getSort() {
        return sort;
    }

    public Date getNotification() {
        return notification;
    }

    public Long[] getCategories() {
        return categories;
    }

    public VersDTO[] getVersions() {
        return versions;
    }
}
