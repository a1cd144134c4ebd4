package com.ebay.app.userAccount.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to an account activation: the activated user and the token of the new session.
 */
@Root(name = "user-activation", strict = false)
public class UserAccountActivation {
    @Element(name = "user-id", required = false)
    private String userId;
    @Element(name = "token", required = false)
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
