/*
 * Base class for the post-ad and edit-ad steps. It passes the ad, category metadata and change
 * notices through to the hosting activity when that activity is a PostAdHost, and it holds the
 * shared flow for picking a location. requestLocationUpdate picks a starting location,
 * showLocationDialog builds a LocationDialog on a worker thread and shows it on the UI thread, and
 * the dialog's choice comes back through onLocationSelected to saveLocationId, which sends it to
 * AdTransmitter. Subclasses supply isFormValid, and updateValidity caches its result and reports
 * it to the host and to an optional ChildFragmentListener that onCreateView restores from saved
 * state.
 */
package com.ebay.app.postAd.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.fragments.dialogs.LocationDialog;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppState;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.postAd.activities.PostAdActivity;
import com.ebay.app.postAd.activities.PostAdHost;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.transmission.AdTransmitter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractPostAdFragment extends BaseFragment implements PostAdHost, LocationDialog.LocationSelectionListener {

    /**
     * Static, so it is shared by every instance of every subclass: an id saved from one step is
     * skipped when another step saves the same id, until resetLocationCache empties it.
     */
    private static String lastLocationId = "";

    protected LinearLayout wrapperLayout;
    protected LinearLayout headerLayout;
    protected LinearLayout contentBlock;
    protected TextView titleView;
    /**
     * Null when the activity is not a PostAdHost; the null-checked delegates below then return
     * defaults, while getAd, setAd, getCategoryMetadata and clearDraft use it without a check.
     */
    private PostAdHost host;
    protected ChildFragmentListener childFragmentListener;
    private boolean pendingResume = false;
    private boolean suppressDataChanges = false;
    private boolean formValid = false;
    protected AppState appState;

    /**
     * Set in requestLocationUpdate and cleared on the UI thread once the dialog is shown, so
     * further requests made while a dialog is being built return at once.
     */
    private AtomicBoolean loadingFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get reference to parent activity
        if (getActivity() instanceof PostAdHost) {
            // The host is captured only here, so an activity that is not a PostAdHost leaves every
            // delegate in its no-host branch.
            host = (PostAdHost) getActivity();
        }

        loadingFlag = new AtomicBoolean(false);
        appState = AppState.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBarTitle();

        // The hook runs at most once per raised flag, because the flag is cleared right after it.
        if (pendingResume) {
            onPendingResume();
            pendingResume = false;
        }
    }

    /** A step without a title of its own shows its screen's (posting or editing), not the last step's. */
    @Override
    protected void updateActionBarTitle() {
        if (getActionBarTitle() == null && getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).updateActionBarTitle();
        } else {
            super.updateActionBarTitle();
        }
    }

    protected void onPendingResume() {
        // do nothing
    }

    protected abstract boolean isFormValid();

    @Override
    protected void resumeProgressBarStates() {

    }

    /**
     * Besides clearing the host's draft, this empties the list of the user's ads cached in
     * MyAdsRepository.
     */
    @Override
    public void clearDraft() {
        host.clearDraft();

        // Clear cached list of my ads
        MyAdsRepository.getInstance().clear();
    }

    @Override
    public Ad getAd() {
        return host.getAd();
    }

    @Override
    public void setAd(Ad ad) {
        host.setAd(ad);
    }

    @Override
    public CategoryPostMetadata getCategoryMetadata() {
        return host.getCategoryMetadata();
    }

    @Override
    public void setCategoryMetadata(CategoryPostMetadata categoryPostMetadata) {
        // Without a host the metadata is dropped silently.
        if (host != null) {
            host.setCategoryMetadata(categoryPostMetadata);
        }
    }

    @Override
    public ArrayList<PurchasableFeature> getPurchasableFeatures() {
        if (host != null) {
            return host.getPurchasableFeatures();
        }
        // With no host a new empty list is returned, so callers get a list and not null.
        return new ArrayList<PurchasableFeature>();
    }

    /**
     * Runs isFormValid and stores the result for getFormValidState. It tells the host the ad
     * changed only in post mode and only when notifyListener is true, and it always passes the
     * validity to the child listener if one is set. Passing false refreshes validity without
     * marking the ad as changed.
     */
    public boolean updateValidity(boolean notifyListener) {
        //check if a forward step is allowed
        formValid = isFormValid();

        if (!isEditMode() && notifyListener) {
            notifyAdChanged();
        }

        if (childFragmentListener != null) {
            childFragmentListener.onChildFragmentStateChanged(formValid);
        }
        return formValid;
    }

    /**
     * If the ad's location id is null or empty, the stored location id is written into the ad and
     * the host is notified, so this getter can change the ad.
     */
    protected String getLocationIdOrDefault() {
        if (TextUtils.isEmpty(getAd().getLocationId())) {
            String locationId = (new StateUtils()).getStoredLocationId();
            getAd().setLocationId(locationId);
            notifyAdChanged();
        }
        return getAd().getLocationId();
    }

    /**
     * Passes the location id to the transmitter unless it is the same as the last one
     * @param locationId new location id
     */
    protected void saveLocationId(String locationId) {
        // if locationId hasn't changed, do nothing
        if(locationId.equals(lastLocationId)) {
            return;
        }
        // The id is recorded before it is sent, so choosing the same location twice in a row sends
        // it only once. locationId must not be null, because equals is called on it.
        lastLocationId = locationId;
        new AdTransmitter().saveAdLocation(getAd(), locationId);
    }

    /** The location dialog's choice is the ad's location. */
    @Override
    public void onLocationSelected(String locationId) {
        saveLocationId(locationId);
    }

    /**
     * After this, the next saveLocationId sends its id even if it matches the last one.
     */
    public void resetLocationCache() {
        lastLocationId = "";
    }

    /**
     * Returns null when the fragment is detached or hosted by any other activity.
     */
    protected PostAdActivity getPostAdActivity() {
        if (getActivity() instanceof PostAdActivity) {
            return (PostAdActivity) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request goes through the activity, so its result arrives in the activity's
        // onActivityResult and not in this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
    }

    protected void showLocationDialog(final String locationId) {
        // The page view is sent on the calling thread before any work starts, under a screen name
        // that depends on edit mode.
        new AnalyticsTracker().setAd(getAd()).sendPageView(getBrowseScreenName());
        new Thread(new Runnable() {
            public void run() {
                String locationToShow;
                String categoryId = getAd().getCategoryId();
                // An ad with no category uses the root category's location limits.
                if (categoryId== null) {
                    categoryId = CategoryManager.getInstance().getRootId();
                }
                Category cat = (Category) CategoryManager.getInstance().getItem(categoryId);

                final LocationDialog locationDialog;
                // With location browse on and a category max level other than -1, the dialog opens
                // at the location rolled up to that level and is capped there; for example, with a
                // city-level cap a neighbourhood id opens at its city. Otherwise it opens at the
                // given id with no level cap.
                if (PostAdConfig.getInstance().isLocationBrowseEnabled() && cat.getMaxLocationLevel() != -1) {
                    locationToShow = getLocationIdAtDepth(locationId, cat.getMaxLocationLevel());

                    locationDialog = LocationDialog.builder().
                            setLocationId(locationToShow).
                            setAllowRootSelection(true).
                            setCallerClass(getFragmentClassName()).
                            setCancelable(false).
                            setDismissOnSelect(true).
                            setMaxLevel(cat.getMaxLocationLevel()).
                            build();
                } else {
                    locationDialog = LocationDialog.builder().
                                                   setLocationId(locationId).
                                                   setAllowRootSelection(true).
                                                   setCallerClass(getFragmentClassName()).
                                                   setCancelable(false).
                                                   setDismissOnSelect(true).
                                                   build();
                }

                // The fragment may have left its activity while the dialog was built.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationDialog.show(activity, getFragmentManager(), LocationDialog.class.getName());
                        // The loading flag is cleared only here, after the dialog is on screen.
                        loadingFlag.set(false);
                    }
                });
            }
        }).start();
    }

    private String getBrowseScreenName() {
        return isEditMode() ? "EditAdLocationBrowse" : "PostAdLocationBrowse";
    }

    private String getFragmentClassName() {
        return getClass().getName();
    }

    protected void requestLocationUpdate() {

        if (loadingFlag.get()){
            return;
        }
        loadingFlag.set(true);

        String locationId = getLocationIdOrDefault();

        // In post mode, or when the ad's location has no usable name, the stored location replaces
        // it, and if that has no name either, LocationManager's current location is used. Only in
        // edit mode with a named ad location does the dialog open at the ad's own location.
        if (!isEditMode() || !hasValidLocationName(locationId)) {
            //Initialise with the user's stored location
            StateUtils stateUtils = new StateUtils();
            locationId = stateUtils.getStoredLocationId();

            //Fall back to the users default location from network if the stored location is invalid
            if (!hasValidLocationName(locationId)) {
                locationId = LocationManager.getInstance().getCurrentLocationId();
            }
        }
        showLocationDialog(locationId);
    }

    @Override
    public boolean isEditMode() {
        // Returns false when there is no host, so a fragment outside a PostAdHost behaves as in
        // post mode.
        return host != null && host.isEditMode();
    }

    /**
     * True only for a non-blank id whose LocationManager entry has a non-blank name; a null or
     * all-space id returns false without a lookup.
     */
    protected boolean hasValidLocationName(String locationId) {

        if (locationId == null || locationId.trim().equals("")) {
            return false;
        }

        Location location = LocationManager.getInstance().getItem(locationId);
        String locationName = location.getName();
        if (locationName == null || locationName.trim().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Find the parent location rolled up to the specified depth (e.g. the City if passing in a Neighbourhood) to display
     * in the location dialog.
     *
     * @return locationLevel up to specified depth.
     */
    protected String getLocationIdAtDepth(String locationId, int depth) {
        // Goes through LocationManager's entry for the id, so the id must name a known location.
        Location location = LocationManager.getInstance().getItem(locationId);
        return location.getLocationIdRolledUpToDepth(depth);
    }

    /**
     * By default only forwards an ad change to the host.
     */
    protected void notifyFormChanged() {
        notifyAdChanged();
    }

    /**
     * Notifies the parent activity that the Ad has been modified
     */
    @Override
    public void notifyAdChanged() {
        if (host != null) {
            host.notifyAdChanged();
        }
    }

    /*
     * Result of the last validity check
     */
    public boolean getFormValidState() {
        return formValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wrapperLayout = (LinearLayout) inflater.inflate(R.layout.post_ad_base_layout_wrapper, container, false);

        // The saved value is the listener's class name, and it is used here as a fragment tag. If
        // no fragment has that tag, the parent fragment is tried, then the activity, and the
        // listener stays null if none of them implements ChildFragmentListener.
        if (savedInstanceState != null) {
            String tag = savedInstanceState.getString("postAdChildFragmentListenerTag");

            if (tag != null && !tag.isEmpty()) {
                Fragment fragment = getFragmentManager().findFragmentByTag(tag);

                if (fragment == null) {
                    fragment = getParentFragment();
                }

                if (fragment instanceof ChildFragmentListener) {
                    childFragmentListener = (ChildFragmentListener) fragment;
                } else {
                    FragmentActivity activity = getActivity();

                    if (activity instanceof ChildFragmentListener) {
                        childFragmentListener = (ChildFragmentListener) activity;
                    }
                }
            }
        }

        // The header, title and content block are looked up in the wrapper, so hideHeader and
        // subclasses need onCreateView to have run first.
        contentBlock = (LinearLayout) wrapperLayout.findViewById(R.id.content_block);
        headerLayout = (LinearLayout) wrapperLayout.findViewById(R.id.header);
        titleView = (TextView) wrapperLayout.findViewById(R.id.title);
        return wrapperLayout;
    }

    /**
     * Returns true only when the metadata value is "optional" or "required"; null, "unsupported"
     * or any other value hides the contact name field.
     */
    protected boolean isContactNameEnabled() {
        String posterContactSupportedAPI = getCategoryMetadata().getPosterContactNameSupported();

        //Default behavior must be to not display the contact name field. So we must only show it if it is expected
        return posterContactSupportedAPI != null
                && !"unsupported".equals(posterContactSupportedAPI)
                && (posterContactSupportedAPI.equals("optional") || posterContactSupportedAPI.equals("required"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (childFragmentListener != null) {
            // Stores the listener's class name, which onCreateView reads back to find the listener
            // again.
            outState.putString("postAdChildFragmentListenerTag", childFragmentListener.getClass().getName());
        }
    }

    public void prepareForSubmit() {
        suppressDataChanges = true;
    }

    public void resumeDataChanges() {
        suppressDataChanges = false;
    }

    public void hideHeader() {
        headerLayout.setVisibility(View.GONE);
    }
}
