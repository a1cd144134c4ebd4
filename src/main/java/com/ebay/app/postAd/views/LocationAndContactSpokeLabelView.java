package com.ebay.app.postAd.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.fragments.contactInfo.universal.UniversalContactFragment;
import com.ebay.app.postAd.utils.PostAdSummaryFormatter;
import com.ebay.app.postAd.utils.PostAdValidator;
import com.ebay.app.userAccount.UserManager;

public class LocationAndContactSpokeLabelView extends SpokeLabelView {

    public LocationAndContactSpokeLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void openContactFragment(View v) {
        getActivity().pushToStack(UniversalContactFragment.newInstance(isEditing()));
    }

    @Override
    protected OnClickListener getOnClickListener() {
        return v -> openContactFragment(v);
    }

    @Override
    protected String getSpokeSummaryText() {
        // Building the text also writes the user email onto the ad. The formatter then falls back
        // to it when no poster email is set.
        if (shouldSetUserEmail()) {
            getPostingAd().setUserEmail(getUserEmail());
        }

        return new PostAdSummaryFormatter().getAddressSummary(getPostingAd());
    }

    private String getUserEmail() {
        // If the ad already has a valid email set, use it.  Else use the signed-in user's email
        if (ContextUtils.isValidEmail(getPostingAd().getUserEmail())) {
            return getPostingAd().getUserEmail();
        } else {
            return UserManager.getInstance().getLoggedInUsername();
        }
    }

    /**
     * Same rule the formatter uses to decide whether email is shown.
     */
    private boolean shouldSetUserEmail() {
        return !PostAdConfig.getInstance().isAccountRequired() || new StateUtils().isEmailAllowed();
    }

    @Override
    public boolean isComplete() {
        return hasLocationOrContact();
    }

    /**
     * Checks if the ad has a location or otherwise passes the post ad validation.
     * @return  true if location is enabled and the ad has a location id, or if the
     * validator accepts the ad.
     */
    private boolean hasLocationOrContact() {
        // A location id counts only when location is enabled. Otherwise the full validator
        // decides.
        boolean hasLocation = isLocationEnabled() && !TextUtils.isEmpty(getPostingAd().getLocationId());
        return hasLocation || new PostAdValidator(getMetadata()).isPostable(getPostingAd());
    }

    @Override
    protected int getHint() {
        return R.string.PostLocationAndContact;
    }
}
