package com.softproduct.mylbw.api.impl.dto;

/**
 * Request body naming an annotation group.
 */
public class GroupUuidDto {
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
