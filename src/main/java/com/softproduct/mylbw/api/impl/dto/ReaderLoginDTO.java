/*
 * Holds a reader's login, password and socnet string, filled either by the three-argument
 * constructor or through the setters after the empty one.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Reader credentials: login, password (or token) and the exported login provider.
 */
public class ReaderLoginDTO {
    private String login;
    private String password;
    private String socnet;

    /**
     * The empty constructor leaves all three fields null until the setters run.
     */
    public ReaderLoginDTO() {
    }

    public ReaderLoginDTO(String login, String password, String socnet) {
        this.login = login;
        this.password = password;
        this.socnet = socnet;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSocnet(String socnet) {
        this.socnet = socnet;
    }
}
