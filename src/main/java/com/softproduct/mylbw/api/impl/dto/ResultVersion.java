package com.softproduct.mylbw.api.impl.dto;

/**
 * Response carrying a version access token (sent back as Lookup-Version).
 */
public class ResultVersion extends BaseResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
