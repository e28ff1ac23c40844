/*
 * Carries the device id, model and operating system, fixed once by the constructor since all three
 * fields are final and have no getters.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * The device sent with the installation registration.
 */
public class GadgetDTO {
    private final String deviceId;
    private final String deviceModel;
    private final String deviceOs;

    public GadgetDTO(String deviceId, String deviceModel, String deviceOs) {
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.deviceOs = deviceOs;
    }
}
