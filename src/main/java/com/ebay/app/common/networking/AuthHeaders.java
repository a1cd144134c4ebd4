/*
 * Produces the user authorization header value from the session's user identifier and token,
 * formatted as an id or email pair depending on the endpoint's authentication method. The three
 * public getters differ only in which login checks they run before building: the session plus the
 * auth manager, the session alone, or none. Each returns null when the identifier or token is
 * empty.
 */
package com.ebay.app.common.networking;

import android.text.TextUtils;

import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.login.EcgAuthManager;
import com.ebay.core.networking.api.Endpoint;

/**
 * Supplies user authentication header values.
 */
public class AuthHeaders {
    private final UserManager userSession;
    private final Endpoint endpoint;
    private final EcgAuthManager loginManager;

    /**
     * Creates an instance using the default dependencies.
     */
    public AuthHeaders() {
        // The auth manager is the second argument, to match the public constructor's parameter
        // order.
        this(
                UserManager.getInstance(),
                EcgAuthManager.Companion.getInstance(),
                AppSettings.getInstance().getEndpoint()
        );
    }

    /**
     * The parameter named userAuthHeader is stored as loginManager.
     */
    public AuthHeaders(final UserManager userSession, final EcgAuthManager userAuthHeader, final Endpoint endpoint) {
        this.userSession = userSession;
        this.endpoint = endpoint;
        this.loginManager = userAuthHeader;
    }

    public String getAuthorizationHeader() {
        // Needs both a logged-in session and a valid login in the auth manager; if either fails,
        // the result is null.
        if (!(userSession.isLoggedIn() && loginManager.hasValidLogin())) {
            return null;
        }

        return buildAuthorizationHeader();
    }

    /**
     * Checks only the session, not whether the auth manager's login is valid.
     */
    public String getAuthorizationHeaderIfLoggedIn() {
        if (!userSession.isLoggedIn()) {
            return null;
        }

        return buildAuthorizationHeader();
    }

    public String getAuthorizationHeaderUnchecked() {
        return buildAuthorizationHeader();
    }

    private String buildAuthorizationHeader() {
        String userIdentifier = userSession.getUserIdentifier();
        String token = userSession.getToken();
        Endpoint.UserAuthenticationMethod authMethod = endpoint.getAuthenticationMethod();

        // TextUtils.isEmpty treats null as empty, so a missing identifier or token yields null
        // before the auth method is consulted.
        if (TextUtils.isEmpty(userIdentifier) || TextUtils.isEmpty(token)) {
            return null;
        } else {
            // Example: with USER_ID, identifier "42" and token "abc" give id="42", token="abc";
            // EMAIL gives email="42", token="abc". Any other method throws.
            switch (authMethod) {
                case USER_ID:
                    return String.format("id=\"%s\", token=\"%s\"", userIdentifier, token);
                case EMAIL:
                    return String.format("email=\"%s\", token=\"%s\"", userIdentifier, token);
                default:
                    throw new IllegalArgumentException("Unsupported AuthMethod for Authentication Header");
            }
        }
    }
}
