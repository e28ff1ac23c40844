package com.softproduct.mylbw.model;

/** Purchase receipt the shop service has verified. */
public class ReceiptVerified {
    private String receiptId;
}
