/*
 * Holds a purchase receipt, its signature and order id, all final and fixed by the constructor;
 * only receipt and signature have getters.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * A Play purchase sent to the shop service for verification.
 */
public class ReceiptDTO {
    private final String receipt;
    private final String signature;
    private final String orderId;

    public ReceiptDTO(String receipt, String signature, String orderId) {
        this.receipt = receipt;
        this.signature = signature;
        this.orderId = orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }
}
