package com.softproduct.mylbw.api.impl.dto;

/**
 * Wraps the trial description of a version; the description is null when none came.
 */
public class DescriptionPagesProvider {
    private final TrialVersionDescriptionDto description;

    public DescriptionPagesProvider(TrialVersionDescriptionDto description) {
        this.description = description;
    }
}
