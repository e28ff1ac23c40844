/*
 * Holds the decoded assets config: a version string, a default language and two lists of language
 * and url pairs, one list per kind of external document.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * config.json of the external assets host.
 */
public class ExternalAssetsConfigResult {
    private String version;
    private String defaultLanguage;
    /**
     * Both lists are returned as stored, so callers share them with this object.
     */
    private List<ExternalsLocaleDataDTO> dseLanguages;
    private List<ExternalsLocaleDataDTO> impressumLanguages;

    public String getVersion() {
        return version;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public List<ExternalsLocaleDataDTO> getDseLanguages() {
        return dseLanguages;
    }

    public List<ExternalsLocaleDataDTO> getImpressumLanguages() {
        return impressumLanguages;
    }
}
