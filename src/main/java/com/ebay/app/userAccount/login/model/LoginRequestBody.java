/*
 * Simple XML writes it as a user-login element holding username and password; with required =
 * false a null field is left out instead of failing the write.
 */
package com.ebay.app.userAccount.login.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The credentials of a classic login.
 */
@Root(name = "user-login", strict = false)
public class LoginRequestBody {
    @Element(name = "username", required = false)
    private String username;
    @Element(name = "password", required = false)
    private String password;

    public LoginRequestBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
