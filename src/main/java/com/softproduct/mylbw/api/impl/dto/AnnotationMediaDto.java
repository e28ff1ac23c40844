/*
 * Holds the content uuid that the getMedia request body carries, written through its only setter.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Request body of annotations/getMedia.
 */
public class AnnotationMediaDto {
    private String contentUUID;

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }
}
