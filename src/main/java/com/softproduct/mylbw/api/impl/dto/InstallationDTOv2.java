package com.softproduct.mylbw.api.impl.dto;

/**
 * Installation identity: brand id and device id.
 */
public class InstallationDTOv2 {
    private String bid;
    private String ifv;

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setIfv(String ifv) {
        this.ifv = ifv;
    }
}
