package com.softproduct.mylbw.api.impl.dto;

/**
 * Languages the backend knows: {@code language} is the ISO code, {@code remoteKey} the key sent
 * to the server.
 */
public enum Localization {
    EN("en", "en"),
    DE("de", "de");

    public final String language;
    public final String remoteKey;

    Localization(String language, String remoteKey) {
        this.language = language;
        this.remoteKey = remoteKey;
    }
}
