package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * Trial description of a version: the ids of the pages readable in trial.
 */
public class OwnedVersionDescriptionDto extends TrialVersionDescriptionDto {
    private Long versionId;
    private List<Long> listPageId;

    public Long getVersionId() {
        return versionId;
    }

    public List<Long> getListPageId() {
        return listPageId;
    }
}
