/*
 * Extends the common response with a price quote: the price as a double, plus currency, taxes and
 * text as strings.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Response of printshop/{documentId}/price.
 */
public class PrintPriceResponse extends BaseResponse {
    /**
     * A primitive, so an unset price reads as 0.0, not null.
     */
    private double price;
    private String currency;
    private String taxes;
    private String text;

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getText() {
        return text;
    }
}
