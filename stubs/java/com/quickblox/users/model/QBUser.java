/*
 * Keeps only an id, login and full name; the password given to the constructor is dropped here,
 * unlike QuickBlox's QBUser, which keeps it.
 */
package com.quickblox.users.model;

import java.io.Serializable;

/**
 * Stand-in for the QuickBlox user model.
 */
public class QBUser implements Serializable {

    private Integer id;
    private String login;
    private String fullName;

    public QBUser(String login, String password) {
        this.login = login;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
