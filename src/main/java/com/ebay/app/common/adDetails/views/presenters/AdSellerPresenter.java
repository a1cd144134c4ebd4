/*
 * Binds the seller's profile on the ad details page from sticky EventBus ad events. Each event
 * passes its ad to bindAd, which hides the profile unless isAdValid accepts the ad and otherwise
 * passes it on to ProfilePresenter's bindAd. The bindProfile override fills the item count, member
 * since, badges, ratings, PayPal status, name and response time. Subclasses narrow isAdValid.
 * Events arrive only between register and unregister.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.text.TextUtils;

import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.events.AdPageTypeEvent;
import com.ebay.app.common.adDetails.views.UserProfileView;
import com.ebay.app.common.cache.UserProfileRepository;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.NetworkChecker;
import com.ebay.app.p2pPayments.config.P2pPaymentConfig;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.UserProfileTextFormatter;
import com.ebay.app.userAccount.models.UserProfile;
import com.ebay.app.userAccount.models.UserRatings;
import com.ebay.app.userAccount.views.presenters.ProfilePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdSellerPresenter extends ProfilePresenter<UserProfileView> {

    public AdSellerPresenter(UserProfileView view) {
        // Starts with no profile. The private constructor hands the same dependencies to the super
        // constructor in that constructor's own order.
        this(view, null, AppConfig.getInstance(), P2pPaymentConfig.getInstance(), AppContext.getInstance(), new UserProfileTextFormatter(), UserProfileRepository.getInstance(),UserManager.getInstance(), new NetworkChecker());
    }

    private AdSellerPresenter(UserProfileView view, UserProfile profile, AppConfig appConfig, P2pPaymentConfig p2pPaymentConfig, AppContext appContext, UserProfileTextFormatter formatter, UserProfileRepository repository, UserManager userManager, NetworkChecker networkChecker) {
        super(view, profile, appContext, formatter, repository, appConfig, p2pPaymentConfig, userManager, networkChecker);
    }

    @Override
    public void register() {
        // The guard stops repeated register calls from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Because the subscription is sticky, an event posted before registration is delivered as soon
     * as register runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        bindAd(event.getAd());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageTypeEvent event) {
        bindAd(event.getAd());
    }

    @Override
    public void bindAd(Ad ad) {
        // A rejected ad hides all profile content and skips the base binding.
        if (!isAdValid(ad)) {
            view.hideProfileContent();
            return;
        }
        super.bindAd(ad);
    }

    @Override
    protected void bindProfile() {
        // Requires a loaded profile and an ad for which isComFreeAd is false; otherwise the whole
        // profile section is hidden.
        boolean hasUserInfo = getProfile() != null
                && getAd() != null && !getAd().isComFreeAd();

        if (!hasUserInfo) {
            view.hideProfileContent();
            return;
        }

        bindItemCount();
        bindMemberSince();
        bindSellerBadges();
        bindRatings();
        // PayPal state is bound only when the P2P payments handler is enabled; otherwise the logo
        // is left untouched.
        if (appConfig.getP2pPaymentsHandler().isEnabled()) {
            bindPayPalStatus();
        }

        final String displayName = getDisplayName();
        if (TextUtils.isEmpty(displayName)) {
            view.hideProfileName();
        } else {
            view.setDisplayName(displayName);
        }

        // Content is shown only after every field above is set, and response time is bound last.
        view.showProfilePlaceholder();
        view.fadeIn();
        view.showContent();
        bindContactInfo();
    }

    private void bindRatings() {
        UserRatings userRatings = getProfile().getUserRatings();

        // A rating shows only when at least one rating is counted; null ratings or a zero total
        // hide it.
        if (userRatings != null && userRatings.getRatingCounts().getTotal() > 0) {
            view.setRating(userRatings.getAverageRating(), userRatings.getRatingCounts().getTotal());
        } else {
            view.hideRating();
        }
    }

    private void bindPayPalStatus() {
        if (getProfile().isP2pPaypalLinked()) {
            view.showPaypalLogo();
        } else {
            view.hidePaypalLogo();
        }
    }

    private void bindContactInfo() {
        String responseTime = getResponseTime();
        // Response time needs both a non-empty text and the feature enabled in AppConfig.
        if (!TextUtils.isEmpty(responseTime) && appConfig.isResponseTimeEnabled()) {
            view.setResponseTimeText(responseTime);
        } else {
            view.hideResponseTime();
        }
    }

    private void bindItemCount() {
        Integer ads = getAdCount();
        // A null count hides the ad count, while zero is still shown.
        if (ads != null) {
            view.setAdCount(ads);
        } else {
            view.hideUserAdCount();
        }
    }

    private void bindMemberSince() {
        if (hasMemberSince()) {
            view.setMemberSinceText(getMemberSince());
        } else {
            view.hideMemberSince();
        }
    }

    private void bindSellerBadges() {
        // Without verification, no badge is shown. With it, the PayPal badge takes precedence over
        // the email badge, and if neither applies only the verification text is set.
        if (!hasVerification()) {
            view.hideVerification();
            return;
        }

        view.setVerificationText(getVerificationText());
        if (hasPaypalBadge()) {
            view.showPaypalBadge();
        } else if (hasEmailVerifiedBadge()) {
            view.showEmailVerifiedBadge();
        }
    }

    // Only show the profile when there is an ad.
    protected boolean isAdValid(Ad ad) {
        return ad != null;
    }
}
