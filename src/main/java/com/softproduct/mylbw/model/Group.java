/*
 * Holds an annotation group: its uuid, name, master and shared flags, share name and sync flags.
 */
package com.softproduct.mylbw.model;

/** Annotation group; table annotations_group, key uuid. "personal" is the default group. */
public class Group {
    private static final String PERSONAL = "personal";

    private String uuid;
    private String name;
    /**
     * isMaster has a getter but no setter in this class, so it reads false for a Group made with
     * new.
     */
    private boolean isMaster;
    private boolean isShared;
    private String shareName;
    private boolean isNew;
    private boolean modified;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isMaster() { return isMaster; }
    public boolean isShared() { return isShared; }
    public void setShared(boolean shared) { this.isShared = shared; }
    public String getShareName() { return shareName; }
    public void setShareName(String shareName) { this.shareName = shareName; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public void setModified(boolean modified) { this.modified = modified; }

    public boolean isPersonal() {
        // Calls equals on the constant, so a null uuid gives false instead of throwing; only the
        // exact uuid personal matches, case included.
        return PERSONAL.equals(uuid);
    }
}
