package com.ebay.app.messageBox.config;

import android.text.SpannableString;

import com.belrevex.messageBox.LegalDisclaimerConfig;
import com.ebay.app.common.config.DefaultAppConfig;

/**
 * The message box settings as the app reads them; the country configuration's MessageBoxConfig
 * gives the values. get() is the one the app configuration publishes.
 */
public abstract class DefaultMessageBoxConfig {

    public static DefaultMessageBoxConfig get() {
        return DefaultAppConfig.getInstance().getMessageBoxConfig();
    }

    /** Whether the real user id, not the login id, identifies the logged-in user in conversations. */
    public abstract boolean shouldUseRealUserId();

    /** Whether the counter party's profile is loaded for a conversation. */
    public abstract boolean supportsCounterPartyProfiles();

    public abstract boolean isReportedConversationStateEnabled();

    public abstract boolean isClosedConversationStateEnabled();

    public abstract boolean isPushEnabled();

    public abstract boolean isUserProfileEnabled();

    public abstract boolean isReadStatusEnabled();

    public abstract boolean isSmsFeatureEnabled();

    /** The prefix of a reply that quotes the ad's link, as the e-mail gateway writes it. */
    public abstract String getReplyPrefix();

    /** The legal text shown under a conversation. */
    public abstract SpannableString getDisclaimerSpannableString();

    public LegalDisclaimerConfig getLegalDisclaimerConfig() {
        return new LegalDisclaimerConfig(getDisclaimerSpannableString(), true);
    }
}
