/*
 * Collects the library request through setters: the formats, the pak logins and whether the
 * reader's own paks are used.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * Request body of readrights/library.
 */
public class LibraryDTO {
    /**
     * A raw List, so the element type of formats is not checked.
     */
    private List formats;
    private List<PakLogin> pakLogins;
    private boolean useReaderPaks;

    public void setFormats(List formats) {
        this.formats = formats;
    }

    public void setPakLogins(List<PakLogin> pakLogins) {
        this.pakLogins = pakLogins;
    }

    public void setUseReaderPaks(boolean useReaderPaks) {
        this.useReaderPaks = useReaderPaks;
    }
}
