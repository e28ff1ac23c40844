package com.softproduct.mylbw.model;

/** One logged user action (ActionLogRepository). */
public class ActionLog {
    private long id;
}
