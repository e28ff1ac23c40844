/*
 * Has the shape of the download request plus a trial flag: version id, trial, pak logins and
 * whether the reader's paks are used.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * Request body of security/version.
 */
public class VersionTrialPaksDTO {
    private long versionId;
    /**
     * False by default, so the request is non-trial unless setTrial(true) is called.
     */
    private boolean trial;
    private List<PakLogin> pakLogins;
    private boolean useReaderPaks;

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setPakLogins(List<PakLogin> pakLogins) {
        this.pakLogins = pakLogins;
    }

    public void setUseReaderPaks(boolean useReaderPaks) {
        this.useReaderPaks = useReaderPaks;
    }
}
