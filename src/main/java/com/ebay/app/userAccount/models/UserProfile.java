/*
 * One class serves both wire formats: Simple XML reads the @Element names and Gson the
 * @SerializedName ones, which differ, for example email in XML but userEmail in JSON. With strict
 * = false and required = false, unknown elements are skipped and missing ones leave fields at null
 * or false. Only the phone, gender, id and display name can be changed after building.
 */
package com.ebay.app.userAccount.models;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A user's public profile, as sent and received by the user profile API.
 */
@Root(name = "user-profile", strict = false)
public class UserProfile {
    @Element(name = "user-id", required = false)
    @SerializedName("userId")
    private String userId;
    @Element(name = "display-name", required = false)
    @SerializedName("displayName")
    private String displayName;
    @Element(name = "email", required = false)
    @SerializedName("userEmail")
    private String userEmail;
    @Element(name = "primary-contact-email", required = false)
    @SerializedName("primaryContactEmail")
    private String primaryContactEmail;
    @Element(name = "phone", required = false)
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Element(name = "gender", required = false)
    @SerializedName("gender")
    private String gender;
    @Element(name = "cas-business-name", required = false)
    @SerializedName("casBusinessName")
    private String casBusinessName;
    @Element(name = "profile-image-url", required = false)
    @SerializedName("profileImageUrl")
    private String profileImageUrl;
    /**
     * The three flags are primitives, so an absent element or key reads as false, never null.
     */
    @Element(name = "email-opt-in", required = false)
    @SerializedName("emailOptIn")
    private boolean emailOptIn;
    @Element(name = "sms-opt-in", required = false)
    @SerializedName("smsOptIn")
    private boolean smsOptIn;
    @Element(name = "p2p-paypal-linked", required = false)
    @SerializedName("p2pPaypalLinked")
    private boolean p2pPaypalLinked;
    /**
     * A nested object, read from the user-ratings element or the userRatings key; null when
     * absent.
     */
    @Element(name = "user-ratings", required = false)
    @SerializedName("userRatings")
    private UserRatings userRatings;

    /**
     * The readers build instances through this constructor before filling the fields.
     */
    public UserProfile() {
    }

    /**
     * The profile a new registration sends: the display name and the marketing opt-ins.
     */
    public UserProfile(String displayName, boolean emailOptIn, boolean smsOptIn) {
        // Every other field stays null or false.
        this.displayName = displayName;
        this.emailOptIn = emailOptIn;
        this.smsOptIn = smsOptIn;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getPrimaryContactEmail() {
        return primaryContactEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setGender(Gender gender) {
        // Stored as the constant's name, so MALE becomes "MALE"; a null gender throws
        // NullPointerException.
        this.gender = gender.name();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCasBusinessName() {
        return casBusinessName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * False unless the p2p-paypal-linked element or the p2pPaypalLinked key said true.
     */
    public boolean isP2pPaypalLinked() {
        return p2pPaypalLinked;
    }

    public UserRatings getUserRatings() {
        return userRatings;
    }

    /** The gender a poster gives; UNKNOWN when none was given. */
    public enum Gender {
        UNKNOWN,
        MALE,
        FEMALE
    }
}
