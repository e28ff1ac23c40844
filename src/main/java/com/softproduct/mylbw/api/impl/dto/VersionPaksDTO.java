/*
 * Builds the download request for one version: its id, the pak logins and whether the reader's
 * paks are used, all set through setters.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * Request body of version/download.
 */
public class VersionPaksDTO {
    /**
     * A primitive long, so an unset version id stays 0.
     */
    private long versionId;
    private List<PakLogin> pakLogins;
    private boolean useReaderPaks;

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public void setPakLogins(List<PakLogin> pakLogins) {
        this.pakLogins = pakLogins;
    }

    public void setUseReaderPaks(boolean useReaderPaks) {
        this.useReaderPaks = useReaderPaks;
    }
}
