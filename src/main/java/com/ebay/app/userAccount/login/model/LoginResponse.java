package com.ebay.app.userAccount.login.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to a classic login: the user's id, e-mail and session token.
 */
@Root(name = "user-logins", strict = false)
public class LoginResponse {
    @Element(name = "id", required = false)
    private String userId;
    @Element(name = "email", required = false)
    private String email;
    @Element(name = "token", required = false)
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
