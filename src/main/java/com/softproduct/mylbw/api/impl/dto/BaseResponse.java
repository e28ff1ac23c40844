package com.softproduct.mylbw.api.impl.dto;

/**
 * Common JSON response: {@code success} and, on failure, an error code in {@code message}.
 */
public class BaseResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
