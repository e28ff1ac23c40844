/*
 * Holds the login and localization string of the resend request; both are written only through
 * setters.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Request body of reader/resend.
 */
public class LoginLocalizationDTO {
    private String login;
    private String localization;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }
}
