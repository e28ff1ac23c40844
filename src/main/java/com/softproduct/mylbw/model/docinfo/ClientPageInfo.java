package com.softproduct.mylbw.model.docinfo;

/** Info of one page from the document info file: its box and label. */
public class ClientPageInfo {
    private Box box;
    private String label;
}
