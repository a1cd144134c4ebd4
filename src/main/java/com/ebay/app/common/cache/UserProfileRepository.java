package com.ebay.app.common.cache;

import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.utils.CompletionCallback;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.models.UserProfile;
import com.ebay.app.userAccount.models.UserRatings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Users' profiles by user id, fetched from the server once and kept in memory; and their ratings,
 * fetched on each request.
 */
public class UserProfileRepository extends SimpleRepository<UserProfile> {

    private static UserProfileRepository instance;

    private final ApiService apiService;
    private final UserManager userManager;

    protected UserProfileRepository(ApiService apiService, UserManager userManager) {
        this.apiService = apiService;
        this.userManager = userManager;
    }

    public static synchronized UserProfileRepository getInstance() {
        if (instance == null) {
            instance = new UserProfileRepository(ApiProxy.getInstance(), UserManager.getInstance());
        }
        return instance;
    }

    @Override
    protected UserProfile postProcess(UserProfile profile) {
        return profile;
    }

    /**
     * The profile held for the user, or null; a profile not held yet is fetched for later calls.
     */
    public UserProfile getUserProfile(String userId) {
        if (userId == null) {
            return null;
        }
        if (!isCachedAndFresh(userId)) {
            fetchProfile(userId, null);
        }
        return getCached(userId);
    }

    /**
     * The profile held for the user, or null; nothing is fetched.
     */
    public UserProfile getCachedProfile(String userId) {
        return getCached(userId);
    }

    /**
     * The signed-in user's profile as held, or null.
     */
    public UserProfile getCurrentProfile() {
        return getCached(userManager.getLoggedInUserId());
    }

    /**
     * Fetches the signed-in user's profile (or takes the one held) and hands it to the callback,
     * null when it could not be had.
     */
    public void fetchCurrentProfile(CompletionCallback<UserProfile> callback) {
        fetchProfile(userManager.getLoggedInUserId(), callback);
    }

    private void fetchProfile(final String userId, CompletionCallback<UserProfile> callback) {
        fetchAndCacheWithCallback(userId, () -> apiService.getUserProfileById(userId), callback);
    }

    /**
     * Fetches the user's ratings and hands them to the callback on the main thread, null when
     * they could not be had.
     */
    public void getUserRatings(String userId, final CompletionCallback<UserRatings> callback) {
        apiService.getUserRatings(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onComplete, error -> callback.onComplete(null));
    }
}
