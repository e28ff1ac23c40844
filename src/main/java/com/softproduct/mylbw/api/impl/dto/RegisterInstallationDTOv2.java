/*
 * Nests the installation identity and the device description into one registration request body,
 * each set by its own setter.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Request body of registration/{installationId}.
 */
public class RegisterInstallationDTOv2 {
    private InstallationDTOv2 installation;
    private GadgetDTO gadget;

    public void setInstallation(InstallationDTOv2 installation) {
        this.installation = installation;
    }

    public void setGadget(GadgetDTO gadget) {
        this.gadget = gadget;
    }
}
