/*
 * Extends the common response with the list of annotation places that getPlaces returns.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * Response of annotations/getPlaces.
 */
public class ResultPlaces extends BaseResponse {
    private List<PlaceDto> places;

    public List<PlaceDto> getPlaces() {
        return places;
    }
}
