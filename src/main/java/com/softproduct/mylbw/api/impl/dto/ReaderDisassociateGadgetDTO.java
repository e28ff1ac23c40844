/*
 * Pairs the device id to disassociate, kept in ifvDis, with the reader's login credentials, both
 * written through setters.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Request body of reader/disassociategadget.
 */
public class ReaderDisassociateGadgetDTO {
    private String ifvDis;
    private ReaderLoginDTO reader;

    public void setIfvDis(String ifvDis) {
        this.ifvDis = ifvDis;
    }

    public void setReader(ReaderLoginDTO reader) {
        this.reader = reader;
    }
}
