package com.softproduct.mylbw.model;

/** Media file embedded in a document, linked to versions through version_to_media. */
public class EmbeddedMedia {
    private long id;
    private long documentId;
    private boolean downloaded;

    public long getDocumentId() { return documentId; }
}
