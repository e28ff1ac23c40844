package com.softproduct.mylbw.model.docinfo;

/** Link area on a page. */
public class LinkInfo {
    private Box box;
    private int src;

    public Box getBox() { return box; }
    public int getSrc() { return src; }
}
