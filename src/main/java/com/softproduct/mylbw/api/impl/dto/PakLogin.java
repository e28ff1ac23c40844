/*
 * Holds a login and password pair with getters and setters; lists of it fill pakLogins in the
 * library and version request bodies.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * Login and password of a pak.
 */
public class PakLogin {
    private String login;
    private String password;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
