package com.ebay.app.userAccount.models.raw;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The body that creates a user's profile: the display name.
 */
@Root(name = "user-profile", strict = false)
public class RawCreateUserProfileBody {
    @Element(name = "display-name", required = false)
    private String displayName;

    public RawCreateUserProfileBody(String displayName) {
        this.displayName = displayName;
    }
}
