/*
 * Holds the login and password of a licence account together with its status flags and an error
 * text. The two-argument constructor fills only the credentials, so every flag starts false and
 * the error null until the setters record what is known about the account.
 */
package com.softproduct.mylbw.model;

/** Licence account (login and password) giving read rights; table paks, key login. */
public class Pak {
    private String login;
    private String password;
    private boolean activated;
    private boolean isValid;
    private boolean blocked;
    private boolean reader;
    private String error;

    public Pak() {
    }

    public Pak(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() { return login; }
    public String getPassword() { return password; }
    public boolean isActivated() { return activated; }
    public void setActivated(boolean activated) { this.activated = activated; }
    public boolean isValid() { return isValid; }
    public void setValid(boolean valid) { this.isValid = valid; }
    /**
     * Blocked has no setter here, so it stays false unless written by other means.
     */
    public boolean isBlocked() { return blocked; }
    public boolean isReader() { return reader; }
    public void setReader(boolean reader) { this.reader = reader; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
}
