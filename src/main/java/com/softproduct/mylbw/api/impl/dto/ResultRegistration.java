package com.softproduct.mylbw.api.impl.dto;

/**
 * Response of registration: the installation token.
 */
public class ResultRegistration extends BaseResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
