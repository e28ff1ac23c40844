/*
 * Groups the library payload into arrays of verifications, read rights and categories, plus the
 * reader verification flag.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Payload of the library response: pak verifications, read rights and categories.
 */
public class PakListDocVersUpdateDTO {
    private Verification[] verificationList;
    /**
     * A boxed Boolean that starts as null, so isVerificationReader can return null and unboxing it
     * without a check would throw.
     */
    private Boolean verificationReader;
    private DocDTO[] readrights;
    private CategoryDTO[] categories;

    public Verification[] getVerificationList() {
        return verificationList;
    }

    public Boolean isVerificationReader() {
        return verificationReader;
    }

    public DocDTO[] getReadrights() {
        return readrights;
    }

    public CategoryDTO[] getCategories() {
        return categories;
    }
}
