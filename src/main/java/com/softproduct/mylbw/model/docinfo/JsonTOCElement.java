package com.softproduct.mylbw.model.docinfo;

/** Node of a table of contents. */
public class JsonTOCElement {
    private String caption;
    private JsonTOCElement[] inners;

    public String getCaption() { return caption; }
    public JsonTOCElement[] getInners() { return inners; }
}
