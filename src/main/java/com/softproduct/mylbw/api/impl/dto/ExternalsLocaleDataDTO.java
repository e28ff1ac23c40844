package com.softproduct.mylbw.api.impl.dto;

/**
 * Language and url of one external HTML document.
 */
public class ExternalsLocaleDataDTO {
    private String language;
    private String url;

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
