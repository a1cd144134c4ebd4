/*
 * Wraps a UserProfile in an event object; the profile is set in the constructor and returned by
 * getUserProfile.
 */
package com.ebay.app.common.adDetails.events;

import com.ebay.app.userAccount.models.UserProfile;

public class UserProfileEvent {
    private UserProfile userProfile;

    public UserProfileEvent(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
