package com.ebay.app.userAccount.views.presenters;

import android.os.Handler;
import android.os.Looper;

import com.ebay.app.common.cache.RepositoryListener;
import com.ebay.app.common.cache.UserProfileRepository;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.NetworkChecker;
import com.ebay.app.p2pPayments.config.P2pPaymentConfig;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.UserProfileTextFormatter;
import com.ebay.app.userAccount.models.UserProfile;
import com.ebay.app.userAccount.views.BaseProfileView;

/**
 * Binds the profile card of an ad's poster: the profile held for the poster is bound at once, one
 * not held is fetched while the device is online and bound when it arrives. Subclasses bind the
 * card's rows in {@link #bindProfile()} and decide when the presenter listens.
 */
public abstract class ProfilePresenter<V extends BaseProfileView> extends RepositoryListener.EmptyRepositoryListener<UserProfile> {
    protected final V view;
    protected final AppConfig appConfig;
    private final UserProfileRepository repository;
    private final NetworkChecker networkChecker;
    /** The repository answers on the network's threads; the card is bound on the main thread. */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private UserProfile profile;
    private Ad ad;

    protected ProfilePresenter(V view, UserProfile profile, AppContext appContext, UserProfileTextFormatter formatter,
                               UserProfileRepository repository, AppConfig appConfig, P2pPaymentConfig p2pPaymentConfig,
                               UserManager userManager, NetworkChecker networkChecker) {
        this.view = view;
        this.profile = profile;
        this.repository = repository;
        this.appConfig = appConfig;
        this.networkChecker = networkChecker;
    }

    public abstract void register();

    public abstract void unregister();

    protected abstract void bindProfile();

    public void bindAd(Ad ad) {
        this.ad = ad;
        String userId = ad.getUserId();
        profile = userId == null || userId.isEmpty() ? null : repository.getCachedProfile(userId);
        if (profile == null && userId != null && !userId.isEmpty() && networkChecker.isNetworkAvailable()) {
            repository.addListener(this);
            repository.getUserProfile(userId);
        }
        bindProfile();
    }

    @Override
    public void onSuccess(String key, UserProfile data) {
        mainThread.post(() -> {
            if (ad != null && key.equals(ad.getUserId())) {
                repository.removeListener(this);
                profile = data;
                bindProfile();
            }
        });
    }

    public UserProfile getProfile() {
        return profile;
    }

    public Ad getAd() {
        return ad;
    }

    protected String getDisplayName() {
        return profile.getDisplayName();
    }

    /** The profile carries no reply time, ad count, registration date or verification: those rows stay hidden. */
    protected String getResponseTime() {
        return null;
    }

    protected Integer getAdCount() {
        return null;
    }

    protected boolean hasMemberSince() {
        return false;
    }

    protected String getMemberSince() {
        return null;
    }

    protected boolean hasVerification() {
        return false;
    }

    protected String getVerificationText() {
        return null;
    }

    protected boolean hasPaypalBadge() {
        return profile.isP2pPaypalLinked();
    }

    protected boolean hasEmailVerifiedBadge() {
        return false;
    }
}
