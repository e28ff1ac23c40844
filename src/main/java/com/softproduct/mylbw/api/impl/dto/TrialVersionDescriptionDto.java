package com.softproduct.mylbw.api.impl.dto;

/**
 * Trial description of a version, as queued by the trial version task.
 */
public class TrialVersionDescriptionDto {
}
