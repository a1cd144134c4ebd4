/*
 * Holds one country's message box flags and texts in protected fields that a subclass constructor
 * assigns, and answers the DefaultMessageBoxConfig getters by returning those fields unchanged.
 * Unless a subclass sets them, the boolean fields are false, firstImageText is null and the texts
 * are empty; pushEnabled is the exception and starts as true.
 */
package com.ebay.app.messageBox.config;

import android.text.SpannableString;

/**
 * The message box settings of a country; a country configuration sets the fields in its
 * constructor.
 */
public class MessageBoxConfig extends DefaultMessageBoxConfig {

    protected boolean attachmentsAllowed;
    protected boolean adMessagesEnabled;
    protected boolean imageMessagesAllowed;
    protected boolean flagEnabled;
    protected boolean charCountVisible;
    protected boolean emojiEnabled;
    protected String firstImageText;
    /**
     * Starts as an empty spannable so getDisclaimerSpannableString returns a value rather than
     * null when a country sets no terms.
     */
    protected SpannableString termsText = new SpannableString("");
    protected boolean useRealUserId;
    protected boolean counterPartyProfilesSupported;
    protected boolean reportedConversationStateEnabled;
    protected boolean closedConversationStateEnabled;
    /**
     * The only flag that is on by default, so a country must set it false to turn push off.
     */
    protected boolean pushEnabled = true;
    protected boolean userProfileEnabled;
    protected boolean readStatusEnabled;
    protected boolean smsFeatureEnabled;
    /**
     * Empty rather than null, so callers can prepend it to a reply without a null check.
     */
    protected String replyPrefix = "";

    /**
     * The legal text with its links; none by default.
     */
    public SpannableString buildTermsText() {
        // Returns a new empty string on each call, separate from termsText.
        // getDisclaimerSpannableString reads termsText, not this method, so text built here
        // reaches that getter only if a subclass stores it in termsText.
        return new SpannableString("");
    }

    @Override
    public boolean shouldUseRealUserId() {
        return useRealUserId;
    }

    @Override
    public boolean supportsCounterPartyProfiles() {
        return counterPartyProfilesSupported;
    }

    @Override
    public boolean isReportedConversationStateEnabled() {
        return reportedConversationStateEnabled;
    }

    @Override
    public boolean isClosedConversationStateEnabled() {
        return closedConversationStateEnabled;
    }

    @Override
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    @Override
    public boolean isUserProfileEnabled() {
        return userProfileEnabled;
    }

    @Override
    public boolean isReadStatusEnabled() {
        return readStatusEnabled;
    }

    @Override
    public boolean isSmsFeatureEnabled() {
        return smsFeatureEnabled;
    }

    @Override
    public String getReplyPrefix() {
        return replyPrefix;
    }

    @Override
    public SpannableString getDisclaimerSpannableString() {
        return termsText;
    }
}
