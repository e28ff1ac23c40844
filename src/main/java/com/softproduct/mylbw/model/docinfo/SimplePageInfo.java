package com.softproduct.mylbw.model.docinfo;

/** Box and label of a page, read from the info JSON of a page position. */
public class SimplePageInfo {
    private Box box;
    private String label;

    public Box getBox() { return box; }
    public String getLabel() { return label; }
}
