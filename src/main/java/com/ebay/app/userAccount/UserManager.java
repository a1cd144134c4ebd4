package com.ebay.app.userAccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.ApiErrors;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.userAccount.login.EcgAuthManager;
import com.ebay.app.userAccount.models.BillingAddress;
import com.ebay.app.userAccount.models.UserAuthentication;
import com.ebay.app.userAccount.models.UserProfile;
import com.ebay.app.userAccount.models.UserRegistration;
import com.ebay.app.userAccount.register.events.HideProgressEvent;
import com.ebay.app.userAccount.register.events.RegistrationErrorEvent;
import com.ebay.app.userAccount.register.events.RegistrationSuccessEvent;
import com.ebay.app.userAccount.register.events.ShowProgressEvent;
import com.ebay.core.networking.api.Endpoint;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user: who it is, the session token sent with API calls, the contact details and
 * billing address kept for it, and the listeners told when the user logs in or out.
 */
public class UserManager {
    private static final String PREFERENCES_NAME = "UserAccount";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_REGISTERED_EMAIL = "registeredEmail";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_BILLING_STREET = "billingStreet";
    private static final String KEY_BILLING_EXTRA = "billingAdditionalDeliveryInfo";
    private static final String KEY_BILLING_CITY = "billingCity";
    private static final String KEY_BILLING_STATE = "billingState";
    private static final String KEY_BILLING_ZIP = "billingZipCode";
    private static final String KEY_BILLING_COUNTRY = "billingCountry";

    private static UserManager instance;

    private final SharedPreferences preferences;
    private final List<UserAccountListener> listeners = new CopyOnWriteArrayList<>();
    private UserProfile userProfile;

    /**
     * Told when the user logs in or out, and when the account's details change.
     */
    public interface UserAccountListener {
        void onLoginStatusChanged(boolean loggedIn);

        /** Told once a login has gone through (CapiPushProvider registers for push then). */
        default void onLoggedIn(boolean loggedIn) {
        }

        default void onAccountUpdated(boolean loggedIn) {
        }
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager(AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    UserManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The analytics label of a registration: the e-mail opt-in, then the configured tracking
     * parameter and the error message when there are any, separated by ";".
     */
    public static String buildTrackingLabel(boolean emailOptIn, String trackingParam, String errorMessage) {
        StringBuilder label = new StringBuilder("emailOptIn=").append(emailOptIn);
        if (!TextUtils.isEmpty(trackingParam)) {
            label.append(";").append(trackingParam);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            label.append(";").append(errorMessage);
        }
        return label.toString();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getLoggedInUserId()) && !TextUtils.isEmpty(getLoggedInUsername());
    }

    public String getLoggedInUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    /** The name the user logs in with, which is the user's e-mail address. */
    public String getLoggedInUsername() {
        return preferences.getString(KEY_USER_NAME, null);
    }

    public String getLoggedInDisplayName() {
        return preferences.getString(KEY_DISPLAY_NAME, null);
    }

    /** The e-mail of the last account registered here, kept for its activation link, which may be opened after a restart. */
    public String getRegisteredEmail() {
        return preferences.getString(KEY_REGISTERED_EMAIL, "");
    }

    /** The classic session token sent in X-ECG-Authorization-User. */
    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /** A new id for each login, sent with analytics. */
    public String getSessionId() {
        return preferences.getString(KEY_SESSION_ID, null);
    }

    /**
     * The user as the endpoint identifies it in X-ECG-Authorization-User: the e-mail address where
     * the endpoint authenticates users by e-mail, else the user id.
     */
    public String getUserIdentifier() {
        if (AppSettings.getInstance().getEndpoint().getAuthenticationMethod() == Endpoint.UserAuthenticationMethod.EMAIL) {
            return getLoggedInUsername();
        }
        return getLoggedInUserId();
    }

    /**
     * Logs in with a user name and password; on success the user is stored and the listeners are
     * told before the callback hears of it.
     */
    public void login(final String username, final String password, final ApiCallback<UserAuthentication> callback) {
        final String sessionId = UUID.randomUUID().toString();
        EcgAuthManager.getInstance().login(username, password, sessionId, true, new ApiCallback<UserAuthentication>() {
            @Override
            public void onSuccess(UserAuthentication authentication) {
                storeLogin(authentication, username, sessionId);
                callback.onSuccess(authentication);
            }

            @Override
            public void onFail(ApiErrorResult error) {
                callback.onFail(error);
            }
        });
    }

    private void storeLogin(UserAuthentication authentication, String username, String sessionId) {
        String email = TextUtils.isEmpty(authentication.getUserEmail()) ? username : authentication.getUserEmail();
        preferences.edit()
                .putString(KEY_USER_ID, TextUtils.isEmpty(authentication.getUserId()) ? email : authentication.getUserId())
                .putString(KEY_USER_NAME, email)
                .putString(KEY_TOKEN, authentication.getToken())
                .putString(KEY_SESSION_ID, sessionId)
                .apply();
        notifyLoginStatusChanged(true);
    }

    /**
     * Forgets the signed-in user, e.g. when the server no longer accepts its token (401). The
     * listeners are told only when a user was signed in.
     */
    public void resetLogin() {
        boolean wasLoggedIn = isLoggedIn();
        preferences.edit()
                .remove(KEY_USER_ID)
                .remove(KEY_USER_NAME)
                .remove(KEY_DISPLAY_NAME)
                .remove(KEY_TOKEN)
                .remove(KEY_SESSION_ID)
                .apply();
        userProfile = null;
        if (wasLoggedIn) {
            notifyLoginStatusChanged(false);
        }
    }

    public ContactInformation getContactInformation() {
        return new ContactInformation();
    }

    public BillingAddress getBillingAddress() {
        if (!preferences.contains(KEY_BILLING_STREET)) {
            return null;
        }
        return new BillingAddress(
                preferences.getString(KEY_BILLING_STREET, ""),
                preferences.getString(KEY_BILLING_EXTRA, ""),
                preferences.getString(KEY_BILLING_CITY, ""),
                preferences.getString(KEY_BILLING_STATE, ""),
                preferences.getString(KEY_BILLING_ZIP, ""),
                preferences.getString(KEY_BILLING_COUNTRY, ""));
    }

    public void saveBillingAddress(BillingAddress address) {
        preferences.edit()
                .putString(KEY_BILLING_STREET, address.getStreet())
                .putString(KEY_BILLING_EXTRA, address.getAdditionalDeliveryInfo())
                .putString(KEY_BILLING_CITY, address.getCity())
                .putString(KEY_BILLING_STATE, address.getState())
                .putString(KEY_BILLING_ZIP, address.getZipCode())
                .putString(KEY_BILLING_COUNTRY, address.getCountry())
                .apply();
    }

    /** Sends the user's edited profile to the server, and keeps it as the current one unless the save fails. */
    public void saveUserProfile(String userId, final UserProfile profile) {
        final UserProfile previousProfile = userProfile;
        final String previousDisplayName = getLoggedInDisplayName();
        userProfile = profile;
        if (!TextUtils.isEmpty(profile.getDisplayName())) {
            preferences.edit().putString(KEY_DISPLAY_NAME, profile.getDisplayName()).apply();
        }
        ApiProxy.getInstance().updateUserProfile(profile).enqueue(new ApiCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile saved) {
                notifyAccountUpdated();
            }

            @Override
            public void onFail(ApiErrorResult error) {
                if (userProfile == profile) {
                    userProfile = previousProfile;
                    preferences.edit().putString(KEY_DISPLAY_NAME, previousDisplayName).apply();
                }
            }
        });
    }

    public void setGender(UserProfile.Gender gender) {
        currentProfile().setGender(gender);
    }

    /** Sends the current profile, with the changes made to it, to the server. */
    public void syncProfile() {
        saveUserProfile(getLoggedInUserId(), currentProfile());
    }

    private UserProfile currentProfile() {
        if (userProfile == null) {
            userProfile = new UserProfile();
        }
        return userProfile;
    }

    /**
     * Registers a new user. Progress, success and failure are posted on the EventBus
     * (ShowProgressEvent, HideProgressEvent, RegistrationSuccessEvent, RegistrationErrorEvent).
     */
    public void registerUser(String email, String password, final UserProfile profile) {
        EventBus.getDefault().post(new ShowProgressEvent());
        ApiProxy.getInstance().registerUser(email, password, profile).enqueue(new Callback<UserRegistration>() {
            @Override
            public void onResponse(Call<UserRegistration> call, Response<UserRegistration> response) {
                EventBus.getDefault().post(new HideProgressEvent());
                if (response.isSuccessful()) {
                    preferences.edit().putString(KEY_REGISTERED_EMAIL, email).apply();
                    if (!TextUtils.isEmpty(profile.getDisplayName())) {
                        preferences.edit().putString(KEY_DISPLAY_NAME, profile.getDisplayName()).apply();
                    }
                    EventBus.getDefault().post(new RegistrationSuccessEvent(response.body()));
                } else {
                    ApiErrorCode code = ApiErrors.toErrorCode(response.code());
                    EventBus.getDefault().post(new RegistrationErrorEvent(
                            new RegistrationErrorEvent.RegistrationError(code, readRegistrationError(response))));
                }
            }

            @Override
            public void onFailure(Call<UserRegistration> call, Throwable t) {
                EventBus.getDefault().post(new HideProgressEvent());
                EventBus.getDefault().post(new RegistrationErrorEvent(
                        new RegistrationErrorEvent.RegistrationError(ApiErrorCode.NETWORK_FAILURE_ERROR, null)));
            }
        });
    }

    private static UserRegistration readRegistrationError(Response<UserRegistration> response) {
        try {
            return new org.simpleframework.xml.core.Persister().read(UserRegistration.class, response.errorBody().byteStream(), false);
        } catch (Exception e) {
            return null;
        }
    }

    /** Drops a profile being edited that was never sent. */
    public void clearPendingState() {
        userProfile = null;
    }

    /** A purchase has changed the features the account holds: its listeners are told. */
    public void refreshFeatureInventory() {
        notifyAccountUpdated();
    }

    public void addUserAccountListener(UserAccountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyLoginStatusChanged(boolean loggedIn) {
        for (UserAccountListener listener : listeners) {
            listener.onLoginStatusChanged(loggedIn);
            if (loggedIn) {
                listener.onLoggedIn(true);
            }
        }
    }

    private void notifyAccountUpdated() {
        for (UserAccountListener listener : listeners) {
            listener.onAccountUpdated(isLoggedIn());
        }
    }
}
