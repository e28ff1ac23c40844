/*
 * Adds the library payload to the common success and message fields, read through one getter.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Response of readrights/library.
 */
public class DocListUpdateResult extends BaseResponse {
    private PakListDocVersUpdateDTO pakListDocVersAllUpdate;

    public PakListDocVersUpdateDTO getPakListDocVersAllUpdate() {
        return pakListDocVersAllUpdate;
    }
}
