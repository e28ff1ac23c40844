package com.softproduct.mylbw.api.impl.dto;

/**
 * Request body of annotations/export: e-mails the annotations of the groups.
 */
public class EmailLocalizationGroups {
    private String email;
    private String localization;
    private String[] groups;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }

    public void setGroups(String[] groups) {
        this.groups = groups;
    }
}
