/*
 * Configures the contact button bar on an ad detail screen. `bindContactButtons` checks
 * `isContactable` and then decides each contact method from the ad, the chat config and the email
 * rule. It sets the buttons, the primary button in the A/B variant, and the buy button for CAS
 * website ads, and then decides how visibility ends up. `bindContactButtonsOrFallback` either
 * takes that path or, outside the variant, only shows or hides the bar. `abTesting` supplies the
 * variant flags that shape both the email rule and the primary button.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.abTesting.experiments.ContactButtonsTest;
import com.ebay.app.common.adDetails.views.AdDetailsContactButtonBar;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.core.logging.StringUtils;

public class ContactButtonBarPresenter {
    private AppConfig config;
    private AdDetailsContactButtonBar buttonBar;
    /**
     * Source of the primary-button and always-show-email variant flags.
     */
    private ContactButtonsTest abTesting;


        public ContactButtonBarPresenter(AdDetailsContactButtonBar buttonBar) {
            this(AppConfig.getInstance(), buttonBar, AppConfig.getInstance().getAbTestProvider());
        }

        public ContactButtonBarPresenter(AppConfig config, AdDetailsContactButtonBar buttonBar, ContactButtonsTest abTesting) {
            this.config = config;
            this.buttonBar = buttonBar;
            this.abTesting = abTesting;
        }

        /**
         * Visibility outcome as coded: a non-contactable ad hides the bar. For a contactable ad,
         * `isButtonBarVisible == false` either animates the bar in (when `shouldAnimate`) or
         * returns and leaves visibility as it is. `isButtonBarVisible == true` falls through to
         * `GONE`.
         */
        public void bindContactButtons(Ad ad, boolean isButtonBarVisible) {
            boolean hasPhone;
            boolean hasSMS;
            boolean hasChat;
            boolean hasEmail;

            if (isContactable(ad)) {
                boolean isExistingUser = abTesting.isPrimaryButtonEnabled();
                hasPhone = ad.getContactMethodValue(Ad.ContactMethod.PHONE);
                hasSMS = ad.getContactMethodValue(Ad.ContactMethod.SMS);
                // Chat needs both the ad's own setting and the message box chat feature to be on.
                hasChat = ad.getContactMethodValue(Ad.ContactMethod.CHAT) && config.getMessageBoxFeatureConfig().isChatEnabled();
                // Email is decided after the others because its rule depends on them.
                hasEmail= resolveEmailEnabled(hasPhone, hasSMS, hasChat, ad.getContactMethodValue(Ad.ContactMethod.EMAIL));

                buttonBar.configureButton(Ad.ContactMethod.PHONE, hasPhone, isExistingUser);
                buttonBar.configureButton(Ad.ContactMethod.SMS, hasSMS, isExistingUser);
                buttonBar.configureButton(Ad.ContactMethod.CHAT, hasChat, isExistingUser);
                buttonBar.configureButton(Ad.ContactMethod.EMAIL, hasEmail, isExistingUser);

                // Only display the large button for second variant of the AB test
                if (isExistingUser) {
                    Ad.ContactMethod primaryMethod = pickPrimaryContactMethod(hasPhone, hasSMS, hasChat, hasEmail);
                    if (primaryMethod != null) {
                        buttonBar.setPrimaryContactButton(primaryMethod);
                    }
                }

                // Set on every contactable bind, so a rebind to a non-CAS ad clears the buy
                // button.
                buttonBar.setBuyButtonVisible(isCasWebsiteAd(ad));

                // AB Test requires the bar to be animating
                if (buttonBar.shouldAnimate() && !isButtonBarVisible) {
                    buttonBar.animateIn(250L);
                    return;
                }
                // Ensure the bar is hidden when requested
                if (!isButtonBarVisible) return;
            }
            buttonBar.setVisibility(View.GONE);
        }

        /**
         * Outside the variant the bar is shown as-is, with no per-method configuration.
         */
        public void bindContactButtonsOrFallback(Ad ad, boolean visible, boolean useAbTestVariant) {

            if (useAbTestVariant) {
                bindContactButtons(ad, visible);
            } else {
                if (canBindContact(ad)) {
                    buttonBar.show();
                } else {
                    buttonBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * An ad is contactable when it exists, is not the viewer's own, is live (not expired,
         * deleted or archived), and is not a ZipRecruiter, Treebay or job-link ad.
         */
        protected boolean isContactable(Ad ad) {
            return ad != null &&
            !ad.belongsToSignedInUser() &&
            !ad.isZipRecruiterAd() &&
            !ad.isExpired() &&
            !ad.isDeleted() &&
            !ad.isArchived() &&
            !ad.isTreebayAd() &&
            !hasJobLinkAd(ad);
        }

    /**
     * This mirrors `ApplyButtonPresenter.isJobApplyAvailable`, so job-link ads get an apply button
     * instead of contact buttons.
     */
    private boolean hasJobLinkAd(Ad ad) {
        return config.hackUrlAlt() && !StringUtils.isBlank(ad.getJobLink());
    }

        private boolean isCasWebsiteAd(Ad ad) {
            return config.createCasHandler().isEnabled() && ad.isCASAd() && ad.getCASExternalWebsiteUri() != null;
        }

        private boolean canBindContact(Ad ad) {
            return isContactable(ad);
        }

        /**
         * With the always-show variant, email follows the ad's flag except when all four methods
         * are on: phone, SMS, chat and email all true gives false. Without the variant, email is
         * dropped whenever chat is on. For example, chat and email both true gives false, and chat
         * false with email true gives true.
         */
        private boolean resolveEmailEnabled(boolean phoneEnabled, boolean smsEnabled, boolean chatEnabled, boolean emailEnabled) {
            if (abTesting.isEmailAlwaysShown()) {
                // Case where all methods are enabled
                if (chatEnabled && emailEnabled && phoneEnabled && smsEnabled) {
                    return false;
                }
                return emailEnabled;
            }
            return !chatEnabled && emailEnabled;
        }

        /**
         * For example, with only SMS and phone enabled this returns SMS. If nothing is enabled it
         * returns null, and no primary button is set.
         */
        private Ad.ContactMethod pickPrimaryContactMethod(boolean phoneMethod, boolean smsMethod, boolean chatMethod, boolean emailMethod) {
            // Priority is Chat -> Email -> SMS -> Phone
            if (chatMethod) {
                return Ad.ContactMethod.CHAT;
            } else if (emailMethod) {
                return Ad.ContactMethod.EMAIL;
            } else if (smsMethod) {
                return Ad.ContactMethod.SMS;
            } else if (phoneMethod) {
                return Ad.ContactMethod.PHONE;
            }

            return null;
        }
}
