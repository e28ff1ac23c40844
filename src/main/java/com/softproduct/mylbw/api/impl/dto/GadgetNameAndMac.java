package com.softproduct.mylbw.api.impl.dto;

/**
 * A device associated with an account.
 */
public class GadgetNameAndMac {
    private String username;
    private String ifv;

    public String getUsername() {
        return username;
    }

    public String getIfv() {
        return ifv;
    }
}
