/*
 * Holds a library category with its local id, server id, name and sort order.
 */
package com.softproduct.mylbw.model;

/** Library category; remote id -1 marks a custom (user) category. */
public class Category {
    private long id;
    private long remoteId;
    private String name;
    private int orderliness;

    public long getId() { return id; }
    public long getRemoteId() { return remoteId; }
    public void setRemoteId(long remoteId) { this.remoteId = remoteId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Writes the orderliness field, which has no getter in this class.
     */
    public void setOrder(int order) { this.orderliness = order; }

    /**
     * Only -1 counts: a fresh Category has remoteId 0 and so is not custom.
     */
    public boolean isCustom() {
        return remoteId == -1;
    }
}
