package com.ebay.app.userAccount.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to a registration: the new user's id, or the message and field of a rejected one.
 */
@Root(name = "user-registration", strict = false)
public class UserRegistration {
    /** The form field a registration error points at. */
    public enum RegistrationField {
        EMAIL,
        PASSWORD,
        NAME,
        UNKNOWN
    }

    @Element(name = "user-id", required = false)
    private String userId;
    @Element(name = "error-message", required = false)
    private String errorMessage;
    @Element(name = "error-field", required = false)
    private RegistrationField errorField;

    public String getUserId() {
        return userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public RegistrationField getErrorField() {
        return errorField;
    }
}
