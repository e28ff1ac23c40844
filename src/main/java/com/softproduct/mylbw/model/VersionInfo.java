package com.softproduct.mylbw.model;

import com.softproduct.mylbw.model.docinfo.LinkInfo;

import java.util.ArrayList;
import java.util.List;

/** Document info of one version: its links. */
public class VersionInfo {
    private long id;
    private transient List<LinkInfo> linkInfoList = new ArrayList<>();

    public List<LinkInfo> getLinkInfoList() { return linkInfoList; }
}
