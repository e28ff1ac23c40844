package com.softproduct.mylbw.model.docinfo;

/** Document info file of a version (JSON): the info of each page. */
public class ClientDocInfo {
    private ClientPageInfo[] pagesInfo;

    public ClientPageInfo[] getPagesInfo() { return pagesInfo; }
}
