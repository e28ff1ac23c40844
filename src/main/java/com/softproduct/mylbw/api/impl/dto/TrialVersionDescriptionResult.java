/*
 * Extends the common response with a token and the description of the pages of a version readable
 * in trial.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Response of trialReading/description.
 */
public class TrialVersionDescriptionResult extends BaseResponse {
    private String token;
    private OwnedVersionDescriptionDto description;

    public String getToken() {
        return token;
    }

    public OwnedVersionDescriptionDto getDescription() {
        return description;
    }
}
