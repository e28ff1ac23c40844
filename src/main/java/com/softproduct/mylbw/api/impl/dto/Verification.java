package com.softproduct.mylbw.api.impl.dto;

/**
 * Verification result of one pak sent with the library request.
 */
public class Verification {
    private String login;
    private boolean success;
    private boolean readright;

    public String getLogin() {
        return login;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isReadright() {
        return readright;
    }
}
