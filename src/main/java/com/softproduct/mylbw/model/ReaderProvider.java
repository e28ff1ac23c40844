package com.softproduct.mylbw.model;

/** OpenID login provider; its icon file is kept under the provider id. */
public class ReaderProvider {
    private String id;
    private boolean iconDownloaded;

    public String getId() { return id; }
    public boolean isIconDownloaded() { return iconDownloaded; }
    public void setIconDownloaded(boolean iconDownloaded) { this.iconDownloaded = iconDownloaded; }
}
