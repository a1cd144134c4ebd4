/*
 * Runs the form for creating or editing an ad: it builds the form, decides on first display
 * whether to edit, resume a draft, ask the user or start fresh, and keeps field views, category
 * metadata and posting-fee state in step with the ad returned by getAd(). Most data arrives
 * through EventBus: a category choice starts a metadata load whose sticky result is applied on the
 * main thread, and picture, permission and refresh events update the photo section. Validity
 * combines the category-loaded flag, the price view and a recursive walk over every PostAdBaseView
 * in the view tree. Submitting runs a fee check, then validation, and either highlights errors or
 * completes the ad, posts it through MyAdsRepository, stores the purchase order and opens the
 * progress screen. EventBus and PermissionsChecker registration lasts from onStart to onStop.
 */
package com.ebay.app.postAd.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.ebay.app.R;
import com.ebay.app.abTesting.VehicleValuationAbTest;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.PostMetaDataRepository;
import com.ebay.app.common.categories.models.CategoryPostMetadata;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.IncomingShareEvent;
import com.ebay.app.common.models.AdPicture;
import com.ebay.app.common.models.AdPictureList;
import com.ebay.app.common.models.AttributeData;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.cache.UserProfileRepository;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.EulaHelper;
import com.ebay.app.common.utils.PictureOptimizer;
import com.ebay.app.common.utils.PostAdStateHelper;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.featurePurchase.FeatureConstants;
import com.ebay.app.featurePurchase.FeaturePurchaseManager;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.views.listingTypes.AdListingTypeLabelBinder;
import com.ebay.app.myAds.repositories.MyAdsRepository;
import com.ebay.app.permissions.PermissionHelper;
import com.ebay.app.permissions.PermissionsChecker;
import com.ebay.app.postAd.PostAdPreferences;
import com.ebay.app.postAd.activities.PostAdActivity;
import com.ebay.app.postAd.activities.PostInProgressActivity;
import com.ebay.app.postAd.activities.PreviewAdDetailsActivity;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.events.AdHighlightErrorsEvent;
import com.ebay.app.postAd.events.AdUpdatedEvent;
import com.ebay.app.postAd.events.ApiErrorEvent;
import com.ebay.app.postAd.events.CategoryMetadataEvent;
import com.ebay.app.postAd.events.CategoryResetEvent;
import com.ebay.app.postAd.events.DetailsChangedEvent;
import com.ebay.app.postAd.events.JobBannerClickEvent;
import com.ebay.app.postAd.events.ListingTypeChangedEvent;
import com.ebay.app.postAd.events.PaymentStateChangedEvent;
import com.ebay.app.postAd.events.PhotoAddRequestEvent;
import com.ebay.app.postAd.events.PictureAddedEvent;
import com.ebay.app.postAd.events.PictureChangedEvent;
import com.ebay.app.postAd.events.PostAdBeginEvent;
import com.ebay.app.postAd.events.PostAdResetEvent;
import com.ebay.app.postAd.events.PosterGenderEvent;
import com.ebay.app.postAd.events.PostingFeeEvent;
import com.ebay.app.postAd.events.PriceEditingEvent;
import com.ebay.app.postAd.events.PriceTypeSelectedEvent;
import com.ebay.app.postAd.events.RefreshEvent;
import com.ebay.app.postAd.fragments.dialogs.PostAdDraftSelectionDialog;
import com.ebay.app.postAd.models.DraftAd;
import com.ebay.app.postAd.session.PostAdSession;
import com.ebay.app.postAd.transmission.AdTransmitter;
import com.ebay.app.postAd.utils.DescriptionBuilder;
import com.ebay.app.postAd.views.DetailsSpokeLabelView;
import com.ebay.app.postAd.views.LocationAndContactSpokeLabelView;
import com.ebay.app.postAd.views.PostAdBaseView;
import com.ebay.app.postAd.views.PostAdBottomButtonBar;
import com.ebay.app.postAd.views.PostAdCategoryView;
import com.ebay.app.postAd.views.PostAdDescriptionView;
import com.ebay.app.postAd.views.PostAdFieldView;
import com.ebay.app.postAd.views.PostAdImageScroller;
import com.ebay.app.postAd.views.PostAdPhotosView;
import com.ebay.app.postAd.views.PostAdTitleView;
import com.ebay.app.postAd.views.PricePropertyView;
import com.ebay.app.userAccount.ContactInformation;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.models.UserProfile;
import com.ebay.core.logging.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Post or edit ad form screen
 */

public class PostAdDetailsFragment extends AbstractPostAdFragment
        implements FeaturePurchaseManager.PurchaseListener,
        PermissionsChecker.PermissionListener,
        ChildFragmentListener,
        PostAdDraftSelectionDialog.DraftSelectionListener {

    private static final String TAG = PostAdDetailsFragment.class.getSimpleName();
    /**
     * Set when a PictureAddedEvent arrives while the ad already holds the configured maximum
     * number of pictures; cleared at the start of each shared-image batch and read when
     * PictureChangedEvent ends the batch, to show the limit toast.
     */
    private boolean maxPhotosReached;

    /**
     * Only changed through setDraftAd, so postBeginSent stays in step with it.
     */
    private boolean isDraftAd = false;
    /**
     * True until onViewReady has run its first-display branch. While true, updateValidity reports
     * false and onResume skips the new-ad fee check. A restored fragment takes the saved value, or
     * false when the key is absent.
     */
    private boolean firstPass = true;
    /**
     * True from requestCategoryMetadata until the metadata or API-error handler clears it;
     * onPostAdSubmit only starts a new load when this and categoryLoaded are both false.
     */
    private boolean categoryLoading;
    /**
     * Part of getFormValidState, so the form cannot be valid until metadata for the current
     * category has been handled, or edit mode sets it directly in onViewReady. CategoryResetEvent
     * and API errors clear it.
     */
    private boolean categoryLoaded;

    /**
     * Written to saved state and read back in onCreateView to scroll the form to the same place.
     */
    private int scrollPosition;

    private View rootView;
    private TextView feeText;
    private DetailsSpokeLabelView detailsSpokeLabel;
    private PricePropertyView pricePropertyView;
    private LocationAndContactSpokeLabelView locationContactSpokeLabel;
    private NestedScrollView scrollArea;
    /**
     * Rebuilt on every setCategoryMetadata call, so it always wraps the most recent metadata, null
     * included.
     */
    private com.ebay.app.postAd.utils.PostAdValidator metadataHelper;
    private PostAdTitleView titleView2;
    private PostAdDescriptionView descriptionView;
    private PostAdImageScroller imageScroller;
    private PostAdPhotosView photoPreview;
    private View hubDetailsView;
    private ProgressBar categoryProgressBar;
    private LinearLayout addPhotoPrompt;
    private View overlayView;
    /**
     * Set by findFirstInvalidPosition when the first invalid view found is a PostAdCategoryView;
     * in edit mode it makes onPostAdSubmit post AdHighlightErrorsEvent instead of showing the
     * generic toast.
     */
    private boolean categoryInvalid;
    /**
     * Measured height of the active listing type label; the image scroller is shifted down by this
     * amount.
     */
    private int activeListingTypeHeight = 0;
    /**
     * Tells handlePermissionGranted why storage was requested: true means the photo picker asked
     * and should open, false means a share is waiting to be imported. Cleared after each grant.
     */
    private boolean pendingStoragePermission = false;
    /**
     * Guards the PostAdBegin event so trackPostAdDetails sends it at most once; resuming a draft
     * marks it as already sent.
     */
    private boolean postBeginSent = false;
    /**
     * Set when the preview activity returns RESULT_OK; the next onResume clears it and completes
     * the post.
     */
    private boolean previewReturned = false;
    /**
     * Armed when PriceEditingEvent brings a different category; the next metadata load uses it to
     * decide whether to open the required-details spoke, then clears it. Kept in saved state.
     */
    private boolean showMoreDetailsOnLoad = false;
    /**
     * Starts as the empty string, so the first non-null category id from PriceEditingEvent always
     * counts as a change.
     */
    private String selectedCategoryId = "";
    /**
     * Held as a field so enableOverlayClick and disableOverlayClick attach and detach the same
     * listener instance.
     */
    private View.OnClickListener overlayClickListener = view -> onOverlayClick(view);

    private PermissionHelper permissionHelper;
    /**
     * Gate for importing shared images. onResume and IncomingShareEvent open it; choosing
     * CREATE_NEW_AD closes it so the following refresh does not import the share.
     */
    private boolean handleShareIntent = true;
    /**
     * Result of the last fee request, or null when no fee applies; applyPostingFee replays it when
     * the fee inputs have not changed.
     */
    private PurchasableFeature postingFeeFeature;
    /**
     * These four hold the inputs of the last fee request. When the current location, category,
     * email and attribute list all match them, requestPostingFee reuses postingFeeFeature instead
     * of asking again.
     */
    private String lastLocationId2;
    private String lastCategoryId;
    private String lastUserEmail;
    private List<AttributeData> lastAttributes;

    /**
     * Field views whose ids appear in PostAdConfig's inline list; filled in onCreateView and
     * refreshed from the ad in refreshFieldStates.
     */
    private List<PostAdFieldView> inlineViews = new ArrayList<>();
    /**
     * Becomes true as soon as a fee request starts, or in edit mode when the ad is not payable.
     * Submit and the postable preview need it unless posting-fee checks are off in AppConfig. Once
     * true, listing-type, payment and details changes no longer trigger fee checks.
     */
    private boolean feesChecked = false;
    /**
     * Set by every non-first refresh so that the next metadata load does not scroll the form down
     * to the details section.
     */
    private boolean skipNextScroll = false;
    /**
     * Only saved and restored with instance state in this class.
     */
    private boolean draftSelectionCompleted = false;
    /**
     * Result of the last metadata load; drives whether the hub details section is shown.
     */
    private boolean hasAttributesOrTypes = false;
    private final EulaHelper eulaHelper = new EulaHelper();

    /**
     * Cleared in onPause.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs only while enableOverlayClick has attached overlayClickListener to the overlay;
     * onResume and onPause detach it again.
     */
    private void onOverlayClick(View view) {
        // ask for storage access before opening the photo picker
        requestStoragePermission();
    }

    /**
     * Choosing a draft sets postBeginSent, so trackPostAdDetails will not report PostAdBegin for a
     * resumed draft; passing false leaves postBeginSent as it was.
     */
    private void setDraftAd(boolean isDraftAd) {
        this.isDraftAd = isDraftAd;
        if (isDraftAd) {
            postBeginSent = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys here must match those written in onSaveInstanceState; each default applies when a
        // key is absent.
        if (savedInstanceState != null) {
            firstPass = savedInstanceState.getBoolean("firstPass", false);
            setDraftAd(savedInstanceState.getBoolean("isDraftAd", false));
            categoryLoaded = savedInstanceState.getBoolean("categoryLoaded", false);
            showMoreDetailsOnLoad = savedInstanceState.getBoolean("showMoreDetailsOnMetadataLoad", false);
            draftSelectionCompleted = savedInstanceState.getBoolean("draftAdSelectionCompleted", false);
            selectedCategoryId = savedInstanceState.getString("selectedCategory", "");
        }

        // Called on every creation, whether or not state was restored.
        resetLocationCache();
    }

    /**
     * The isComplete argument is ignored; the whole form's validity is recomputed and only logged.
     */
    @Override
    public void onChildFragmentStateChanged(boolean isComplete) {
        boolean isFormValid = getFormValidState();
        Log.i(TAG, isFormValid ? "All child fragments are complete." : "Not all child fragments are complete.");
    }

    @Override
    public boolean getFormValidState() {
        // Short-circuits in this order, so the price view is only asked when metadata is loaded,
        // and the view tree is only walked when the price is valid. pricePropertyView must already
        // be bound, which happens in onCreateView.
        return categoryLoaded && isPriceValid() && isViewValid(getView());
    }

    @Override
    protected boolean isFormValid() {
        return getFormValidState();
    }

    private boolean isPriceValid() {
        return pricePropertyView.isValid();
    }

    /**
     * Created lazily and nulled in onDestroyView, so a new helper is made after the view is
     * rebuilt.
     */
    private PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        return permissionHelper;
    }

    /**
     * Walks the view tree depth first. The &= keeps visiting every descendant after one fails, and
     * a PostAdBaseView that is also a ViewGroup needs both itself and all its children to be
     * valid. A null view is neither type and counts as valid.
     */
    private boolean isViewValid(View view) {
        boolean viewIsValid = true;

        if (view instanceof PostAdBaseView) {
            viewIsValid = ((PostAdBaseView) view).isValid();
        }

        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); i++) {
                viewIsValid &= isViewValid(v.getChildAt(i));
            }
        }
        return viewIsValid;
    }

    @Override
    public void prepareForSubmit() {
        super.prepareForSubmit();
        // After the parent's preparation, every PostAdBaseView in the tree is re-marked: invalid
        // ones highlight their error, valid ones clear it.
        refreshViewState(getView());
    }

    private void refreshViewState(View view) {
        if (view instanceof PostAdBaseView) {
            PostAdBaseView pv = (PostAdBaseView) view;

            if (!pv.isValid()) {
                pv.highlightError();
            } else {
                pv.clearError();
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); i++) {
                refreshViewState(v.getChildAt(i));
            }
        }
    }

    @Override
    public void resumeDataChanges() {
        super.resumeDataChanges();
        // Unlike refreshViewState, this only clears errors on views that are now valid and leaves
        // highlights on invalid ones as they are.
        markValidViews(getView());
    }

    private void markValidViews(View view) {
        if (view instanceof PostAdBaseView) {
            PostAdBaseView pv = (PostAdBaseView) view;
            if (pv.isValid()) {
                pv.clearError();
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); i++) {
                markValidViews(v.getChildAt(i));
            }
        }
    }

    @Subscribe
    public void onEvent(ListingTypeChangedEvent listingTypeChangedEvent) {
        if (!feesChecked) {
            tryCheckPostingFee();
        }
    }

    @Subscribe
    public void onEvent(PaymentStateChangedEvent paymentStateChangedEvent) {
        if (!feesChecked) {
            tryCheckPostingFee();
        }
    }

    @Subscribe
    public void onEvent(DetailsChangedEvent detailsChangedEvent) {
        if (!feesChecked) {
            tryCheckPostingFee();
        }
    }

    @Subscribe
    public void onEvent(PriceEditingEvent event) {
        if (event.getCategoryId() != null && !event.getCategoryId().equals(selectedCategoryId) && !hasFailedPostError()) {
            showMoreDetailsOnLoad = true;
        }
        selectedCategoryId = event.getCategoryId();
        if (selectedCategoryId == null) {
            setCategoryMetadata(null);
        }
        // The load is started before the fields are refreshed, so refreshFieldStates works with
        // whatever metadata is current now, which is null right after a cleared category.
        refreshCategory();
        refreshFieldStates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CategoryMetadataEvent event) {
        if (isAdded() && event.getMetadata() != null) {
            rootView.post(() -> handleMetadataEvent(event));
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void handleMetadataEvent(CategoryMetadataEvent event) {
        onCategoryMetadataLoaded(event.getMetadata());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ApiErrorEvent event) {
        if (isAdded() && event.getError() != null) {
            categoryLoading = false;
            categoryLoaded = false;

            hideCategoryProgress();
            if (event.getError().getErrorCode() == ApiErrorCode.NETWORK_FAILURE_ERROR) {
                showNoNetworkSnackBar();
            } else {
                showErrorDialog(event.getError(), null, null, null);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe
    public void onEvent(CategoryResetEvent event) {
        // Makes getFormValidState false until metadata for the new category has been handled.
        categoryLoaded = false;
    }

    private void showCategoryProgress() {
        categoryProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideCategoryProgress() {
        categoryProgressBar.setVisibility(View.GONE);
    }

    private void refreshCategory() {
        requestCategoryMetadata();
    }

    private void requestCategoryMetadata() {
        // Does nothing when the ad has no category or has the root category; otherwise it shows
        // the progress bar and marks a load as in flight before asking the repository.
        Ad ad = getAd();
        if (!TextUtils.isEmpty(ad.getCategoryId()) && !CategoryManager.getInstance().getRootId().equals(ad.getCategoryId())) {
            showCategoryProgress();
            categoryLoading = true;
            categoryLoaded = false;
            PostMetaDataRepository.getInstance().loadMetadata(ad.getCategoryId());
        }
    }

    private void onCategoryMetadataLoaded(CategoryPostMetadata metadata) {
        // The posted runnable can run after onDestroyView; in that case nothing is touched.
        if (null == rootView) {
            return;
        }

        hideCategoryProgress();
        categoryLoading = false;
        // These flags are set even when the metadata itself is not applied below.
        categoryLoaded = true;

        // The metadata is applied only when a PostAdResetEvent is sticky. onDraftSelected,
        // showDraftSelection and the edit branch of onViewReady post that event, so metadata
        // arriving before the first-display decision only updates the flags.
        if (metadata != null && EventBus.getDefault().getStickyEvent(PostAdResetEvent.class) != null) {
            Ad ad = getAd();
            // The ad's attributes are replaced for the new category before the validator and field
            // views read them.
            ad.setAttributesForNewCategory(metadata.getAttributesList());

            // Set the new values into the metadata helper
            setCategoryMetadata(metadata);

            EventBus.getDefault().post(new PriceTypeSelectedEvent(metadata));

            refreshFieldStates();

            // Either the required-details spoke is opened, posted so it runs after layout, or a
            // fee check is tried; both are not done from the same load.
            if (shouldShowMoreDetails(metadata, ad)) {
                detailsSpokeLabel.post(() -> openRequiredDetails());
            } else {
                tryCheckPostingFee();
            }

            // Cleared so the automatic opening applies only to the first load after a category
            // change.
            showMoreDetailsOnLoad = false;

            // Ad types count only when the metadata supports them. Example: no attributes and two
            // ad types shows the hub when types are supported and hides it when they are not.
            if (metadata.isAdTypeSupported()) {
                hasAttributesOrTypes = metadata.getAttributesList().size() > 0 ||
                        metadata.getAdTypes().size() > 0;
            } else {
                hasAttributesOrTypes = metadata.getAttributesList().size() > 0;
            }

            setHubDetailsVisible(hasAttributesOrTypes);
        }

        // A refresh-triggered load skips scrolling once. Otherwise, when the description view is
        // not visible and the form is scrolled above the description's bottom edge, it scrolls
        // down to that edge.
        if (skipNextScroll) {
            skipNextScroll = false;
        } else if (needsScrollToDetails()) {
            int currentScroll = scrollArea.getScrollY();
            int descriptionBottom = descriptionView.getBottom();
            if (currentScroll < descriptionBottom) {
                scrollToPosition(descriptionBottom);
            }
        }
    }

    private void openRequiredDetails() {
        clickDetailsSpoke();
    }

    private boolean needsScrollToDetails() {
        return !ToastUtils.isViewVisible(descriptionView);
    }

    private boolean shouldShowMoreDetails(CategoryPostMetadata metadata, Ad ad) {
        // All five conditions must hold: the flag is armed, the category is not a valuation
        // category with the valuation test on, the metadata has required attributes, the ad's
        // attributes are not yet valid, and the more-details exclusion does not apply. The flag is
        // checked first, so nothing else is evaluated when it is off.
        final com.ebay.app.postAd.utils.AttributeValidator attributeValidator = new com.ebay.app.postAd.utils.AttributeValidator();

        return showMoreDetailsOnLoad
                && !(new VehicleValuationAbTest().isVehicleValuationEnabled() && PostAdConfig.getInstance().getValuationCategories().includes(selectedCategoryId))
                && attributeValidator.hasRequiredAttributes(metadata)
                && !attributeValidator.hasValidAttributes(ad)
                && !PostAdConfig.getInstance().getMoreDetailsExclusion().appliesTo(ad);
    }

    void setHubDetailsVisible(boolean shouldBeVisible) {
        if (shouldBeVisible) {
            hubDetailsView.setVisibility(View.VISIBLE);
        } else {
            hubDetailsView.setVisibility(View.GONE);
        }
    }

    private void clickDetailsSpoke() {
        detailsSpokeLabel.performClick();
    }

    @Override
    public void setCategoryMetadata(CategoryPostMetadata categoryMetadata) {
        // The validator is rebuilt before the parent stores the metadata; null metadata is passed
        // through as well.
        metadataHelper = new com.ebay.app.postAd.utils.PostAdValidator(categoryMetadata);
        super.setCategoryMetadata(categoryMetadata);
    }

    private void scrollToPosition(int position) {
        ToastUtils.smoothScrollTo(scrollArea, position, 700);
    }

    private void openImagePicker() {
        // Reports PostAdBegin the first time, then pushes the image screen with the edit-mode flag
        // in its arguments.
        trackPostAdDetails();
        sendScreenView(isEditMode() ? "EditAdImages" : "PostAdImages");

        Bundle args = new Bundle();
        args.putBoolean("isEditAd", isEditMode());

        PostAdImagesFragment fragment = new PostAdImagesFragment();
        fragment.setArguments(args);
        pushToStack(fragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhotoAddRequestEvent event) {
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // Set before the request so the grant callback knows to open the picker rather than import
        // a share.
        pendingStoragePermission = true;
        updateStoragePermission(true);
    }

    private void updateStoragePermission(boolean requested) {
        // true asks for the runtime permission; false sends the user to the permission settings
        // instead.
        if (requested) {
            PermissionsChecker.getInstance().requestPermission(getActivity(), PermissionsChecker.PermissionType.STORAGE);
        } else {
            PermissionsChecker.getInstance().promptPermissionSettings(getActivity(), PermissionsChecker.PermissionType.STORAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fee state is restored before the views exist; postingFeeFeature is displayed later by
        // the fee callbacks.
        if (savedInstanceState != null) {
            postingFeeFeature = savedInstanceState.getParcelable("postingFeeFeature");
            feesChecked = savedInstanceState.getBoolean("haveCheckedForFees");
        }
        rootView = inflater.inflate(R.layout.post_ad_step_one, container, false);

        // A logged-in user without a cached profile triggers a fetch, so onProfileLoaded can fill
        // in the poster email.
        if (UserProfileRepository.getInstance().getCurrentProfile() == null && UserManager.getInstance().isLoggedIn()) {
            UserProfileRepository.getInstance().fetchCurrentProfile(this::onProfileLoaded);
        }

        feeText = (TextView) rootView.findViewById(R.id.fee_text);
        // The fee text starts hidden and is shown only when a fee result arrives.
        hidePostingFee();

        titleView2 = (PostAdTitleView) rootView.findViewById(R.id.post_ad_title);
        descriptionView = (PostAdDescriptionView) rootView.findViewById(R.id.post_ad_description);

        hubDetailsView = rootView.findViewById(R.id.post_ad_hub_details);
        // Hidden until a metadata load reports attributes or ad types.
        hubDetailsView.setVisibility(View.GONE);

        addPhotoPrompt = (LinearLayout) rootView.findViewById(R.id.add_photo_prompt);
        // Visible at first; updateImageVisibility swaps it with the image scroller once the ad is
        // known.
        setImagePromptVisibility(View.VISIBLE);

        imageScroller = (PostAdImageScroller) rootView.findViewById(R.id.post_ad_image_scroller);
        imageScroller.setPostAdHost(this);

        photoPreview = (PostAdPhotosView) rootView.findViewById(R.id.postAdPhotoPreview);
        // The photo preview may be absent from the layout, so every use of it checks for null.
        if (photoPreview != null) {
            photoPreview.setPostAdHost(this);
        }

        categoryProgressBar = (ProgressBar) rootView.findViewById(R.id.category_progress_bar);
        scrollArea = (NestedScrollView) rootView.findViewById(R.id.scroll_area);

        // Must run after imageScroller is bound, because it shifts the scroller by the label
        // height.
        showActiveListingType(rootView, getAd());

        overlayView = rootView.findViewById(R.id.postad_image_preview_overlay);

        locationContactSpokeLabel = (LocationAndContactSpokeLabelView) rootView.findViewById(R.id.post_ad_location_contact_spoke);
        // Both spokes and the price view start disabled; refreshFieldStates enables them according
        // to the metadata.
        locationContactSpokeLabel.setEnabled(false);
        detailsSpokeLabel = (DetailsSpokeLabelView) rootView.findViewById(R.id.post_ad_required_details_spoke);
        detailsSpokeLabel.setEnabled(false);
        pricePropertyView = rootView.findViewById(R.id.post_price);
        pricePropertyView.setEnabled(false);

        // A saved position wins; otherwise a position kept in this instance from an earlier view
        // is reused when above zero.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("scrollPosition");
            scrollToPosition(scrollPosition);
        } else if (scrollPosition > 0) {
            scrollToPosition(scrollPosition);
        }

        setupBottomButtonBar();

        showApiErrorIfNeeded();

        // Ids that are not PostAdFieldView instances, or not in this layout, are skipped.
        for (Integer resId : PostAdConfig.getInstance().getInlineFieldIds()) {
            View child = rootView.findViewById(resId);
            if (child instanceof PostAdFieldView) {
                inlineViews.add((PostAdFieldView) child);
            }
        }

        // The window pans rather than resizes when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return rootView;
    }

    private void onProfileLoaded(UserProfile profile) {
        Ad ad = getAd();
        // The poster email is only filled when empty; getPrimaryEmail gives "" when poster email
        // is disabled.
        if (TextUtils.isEmpty(ad.getPosterEmail())) {
            ad.setPosterEmail(getPrimaryEmail());
        }
    }

    private void showApiErrorIfNeeded() {
        // A banner appears when the arguments carry a failed-post message. Tapping dismiss or a
        // 4000 ms timer hides it, and both remove the message from the arguments so the banner
        // does not return when the view is rebuilt.
        if (hasFailedPostError()) {
            View view = rootView.findViewById(R.id.postGeneralApiError);
            View.OnClickListener listener = v -> dismissApiError(view, v);
            view.setVisibility(View.VISIBLE);

            TextView viewText = (TextView) rootView.findViewById(R.id.postGeneralApiErrorText);
            ToastUtils.setText(getFailedPostErrorMessage(), viewText);
            rootView.findViewById(R.id.postGeneralApiErrorDismiss).setOnClickListener(listener);

            // The handler is made on the main thread, where onCreateView runs; the delayed
            // dismissal also runs after a manual dismiss and repeats the same hide and removal.
            new Handler().postDelayed(() -> dismissApiErrorAfterDelay(view), 4000);
        }
    }

    private void dismissApiError(View view, View v) {
        view.setVisibility(View.GONE);
        clearFailedPostError();
    }

    private void dismissApiErrorAfterDelay(View view) {
        view.setVisibility(View.GONE);
        clearFailedPostError();
    }

    private void clearFailedPostError() {
        if (getArguments() != null) {
            getArguments().remove("failedPostErrorMessage");
        }
    }

    private Boolean hasFailedPostError() {
        // Missing arguments count as an empty message, giving false.
        return !TextUtils.isEmpty(getArguments() != null ? getArguments().getString("failedPostErrorMessage") : "");
    }

    private String getFailedPostErrorMessage() {
        return getArguments() != null ? getArguments().getString("failedPostErrorMessage") : "";
    }

    @Override
    public boolean updateValidity(boolean onNext) {
        // During the first pass validity is reported as false without asking the parent.
        if (!firstPass) {
            return super.updateValidity(onNext);
        } else {
            return false;
        }
    }

    private void setupBottomButtonBar() {
        // The same bar wires both buttons; each click first moves focus to the bar.
        final PostAdBottomButtonBar bar = (PostAdBottomButtonBar) rootView.findViewById(R.id.bottom_button_bar_shown);
        bar.showButtons();

        bar.setPostAdButtonClickListener(view -> onPostAdClicked(bar, view));

        bar.setPreviewAdButtonClickListener(view -> onPreviewClicked(bar, view));

        bar.show();
    }

    private void onPostAdClicked(PostAdBottomButtonBar bar, View view) {
        focusBottomBar(bar);

        // The fee check runs before submit reads feesChecked. Example: with a valid form, fee
        // checks on and feesChecked false, requestPostingFee sets it true at once, so
        // onPostAdSubmit can proceed; with an invalid form no request is made and submit takes the
        // error branch.
        checkPostingFees();

        onPostAdSubmit();
    }

    private void onPreviewClicked(PostAdBottomButtonBar bar, View view) {
        focusBottomBar(bar);
        // Buttons are disabled briefly so repeated taps do not start several previews.
        bar.disableButtonsTemporarily();

        openPreview();
    }

    public void focusBottomBar(final PostAdBottomButtonBar bar) {
        bar.requestFocus();
    }

    private void onPostAdSubmit() {
        // true when a fee check has started or fee checks are turned off; the ad is completed only
        // when this and form validity both hold.
        boolean waitForFeeCheck = feesChecked || !AppConfig.getInstance().isPostingFeeCheckEnabled();
        if (getFormValidState() && waitForFeeCheck) {
            resumeDataChanges();
            updatePhoneNumber(getAd().getPhoneNumber());
            getBrowseScreenName();
        } else {
            prepareForSubmit();
            scrollToFirstInvalid();
            if (!categoryLoaded && !categoryLoading) {
                requestCategoryMetadata();
            }
            if (categoryInvalid && isEditMode()) {
                EventBus.getDefault().post(new AdHighlightErrorsEvent());
            } else {
                ToastUtils.showToast(getString(R.string.PostHighlightErrorsToast), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Updates the stored profile phone number when it differs from the given one.
     */
    private void updatePhoneNumber(String newPhone) {
        // Only a cached profile that already has a phone number is updated and saved; a profile
        // without one is left unchanged.
        String userId = UserManager.getInstance().getLoggedInUserId();
        UserProfile profile = UserProfileRepository.getInstance().getCachedProfile(userId);
        if (profile != null && profile.getPhoneNumber() != null &&
                !TextUtils.equals(profile.getPhoneNumber(), newPhone)) {
            profile.setPhoneNumber(newPhone);
            UserManager.getInstance().saveUserProfile(userId, profile);
        }
    }

    private void openPreview() {
        // A valid, fee-checked form opens the postable preview; anything else opens a view-only
        // preview. Request code 19 is matched in onActivityResult.
        boolean waitForFeeCheck = feesChecked || !AppConfig.getInstance().isPostingFeeCheckEnabled();
        Intent intent;
        if (getFormValidState() && waitForFeeCheck) {
            resumeDataChanges();
            intent = PreviewAdDetailsActivity.newPostableIntent(getAd().getId(), isEditMode());
        } else {
            intent = PreviewAdDetailsActivity.newIntent(getAd().getId(), isEditMode());
        }

        startActivityForResult(intent, 19);
    }

    void getBrowseScreenName() {
        // Completes and posts the ad. When the EULA must be shown it is shown and this returns;
        // accepting it re-enters through onClick and postAdAfterEula. Afterwards it applies
        // gender, clears the contact name when disabled, fixes the description length, counts
        // filled optional attributes, publishes the fee, posts the ad, stores the purchase order
        // and opens the progress screen.
        if (eulaHelper.shouldShowEula()) {
            eulaHelper.showEula(this.getClass(), getActivity());
            return;
        }

        Ad ad = getAd();
        String description = ad.getDescription();

        applyPosterGender();
        if (!isContactNameEnabled()) {
            ad.setPosterContactName(null);
        }

        // Metadata is looked up again from the repository for the ad's category, not taken from
        // the fragment's current metadata.
        CategoryPostMetadata metadata = PostMetaDataRepository.getInstance().getMetadataForCategory(ad.getCategoryId());
        com.ebay.app.postAd.utils.DescriptionLengthValidator descriptionLengthValidator = new com.ebay.app.postAd.utils.DescriptionLengthValidator();
        descriptionLengthValidator.setMetadata(metadata);
        String newDescription = buildDescription(ad, description, descriptionLengthValidator);
        ad.setDescription(newDescription);

        List<AttributeData> selected = getFilledOptionalAttributes(metadata);
        ad.setOptionalAttributesCount(selected.size());

        // The fee is published as a sticky event before posting, so a subscriber that registers
        // later still receives it.
        notifyPostingFee();
        MyAdsRepository.getInstance().postAd(ad);
        savePurchaseOrder();
        openPostInProgress();
    }

    private void notifyPostingFee() {
        // Nothing is posted when no fee applies.
        if (postingFeeFeature != null) {
            PostingFeeEvent event = new PostingFeeEvent(postingFeeFeature);
            EventBus.getDefault().postSticky(event);
        }
    }

    private List<AttributeData> getOptionalAttributes(CategoryPostMetadata metadata) {
        List<AttributeData> optionals = new ArrayList<>();
        for (AttributeData attribute : metadata.getAttributesList()) {
            // Attributes not required to post are treated as optional.
            if (!attribute.isRequiredToPost()) {
                optionals.add(attribute);
            }
        }
        return optionals;
    }

    private List<AttributeData> getFilledOptionalAttributes(CategoryPostMetadata metadata) {
        // Matches optional metadata attributes to the ad's attributes by name, keeping those with
        // a selected option. Example: optionals color and size, ad has color set and size without
        // a selection, giving a count of 1. A metadata attribute is added once per matching ad
        // attribute.
        List<AttributeData> selected = new ArrayList<>();
        List<AttributeData> optionals = getOptionalAttributes(metadata);
        for (AttributeData data : optionals) {
            for (AttributeData adData : getAd().getAttributeDataList()) {
                if (data.getName().equals(adData.getName()) && adData.getSelectedOption() != null) {
                    selected.add(data);
                }
            }
        }
        return selected;
    }

    private void applyPosterGender() {
        // UNKNOWN does not overwrite the stored gender, but the profile is synced whenever an
        // event exists. The sticky event is removed either way, so it is applied once per post.
        PosterGenderEvent genderEvent = EventBus.getDefault().getStickyEvent(PosterGenderEvent.class);
        if (genderEvent != null) {
            UserProfile.Gender gender = genderEvent.getGender();
            UserManager um = UserManager.getInstance();
            if (gender != UserProfile.Gender.UNKNOWN) {
                um.setGender(gender);
            }

            um.syncProfile();
        }
        EventBus.getDefault().removeStickyEvent(PosterGenderEvent.class);
    }

    @Override
    public void onClick(String customLabel, int viewId, Bundle data) {
        // Only the "eulaDialog" label is handled; the EULA helper gets the continuation that
        // resumes posting.
        switch (customLabel) {
            case "eulaDialog":
                eulaHelper.handleEulaClick(viewId, () -> postAdAfterEula());
                break;
        }
    }

    private void postAdAfterEula() {
        getBrowseScreenName();
    }

    private PurchasableItemOrder buildPurchaseOrder() {
        // The selling point, new-ad and edited-ad flags all follow edit mode, so exactly one of
        // the two flags is true.
        PurchasableItemOrder itemOrder = new PurchasableItemOrder(getAd().getId(), isEditMode() ? FeatureConstants.SellingPoint.EDIT_AD : FeatureConstants.SellingPoint.POST_AD);
        itemOrder.setIsNewAd(!isEditMode());
        itemOrder.setIsEditedAd(isEditMode());
        itemOrder.addToContextualFeatureList(getPurchasableFeatures());
        return itemOrder;
    }

    private void savePurchaseOrder() {
        // The order is stored as JSON under "PostPurchaseItemOrder" in private "PostAdPrefs";
        // apply() writes to disk in the background.
        PurchasableItemOrder itemOrder = buildPurchaseOrder();

        try {
            Gson gson = new Gson();
            String purchaseOrderString = gson.toJson(itemOrder);
            SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("PostAdPrefs", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("PostPurchaseItemOrder", purchaseOrderString).apply();
        } catch (JsonIOException exception) {
            // ignored; posting continues without the stored order
        }
    }

    private void openPostInProgress() {
        // The new-ad flag travels inside a nested bundle under "args"; the form is finished after
        // the progress screen starts.
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), PostInProgressActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("isNewAd", !isEditMode());
        intent.putExtra("args", args);

        startActivity(intent);
        finish();
    }

    private String buildDescription(Ad ad, String originalDescription, com.ebay.app.postAd.utils.DescriptionLengthValidator descriptionLengthValidator) {
        // A valid description is kept. A too-long one is truncated. Otherwise the action is
        // tracked and generated text is appended, separated by a single space, until it is no
        // longer too short. Example: an empty original receives the generated text without a
        // leading space, and each further round adds a space and the text again. Null is treated
        // as "".
        String newDescription;
        if (!descriptionLengthValidator.isDescriptionValid(originalDescription)) {
            if (descriptionLengthValidator.isTooLong(originalDescription == null ? "" : originalDescription)) {
                newDescription = descriptionLengthValidator.truncateDescription(originalDescription == null ? "" : originalDescription);
            } else {
                AdTransmitter adTransmitter = new AdTransmitter();
                adTransmitter.trackAction(ad, "DefaultDescriptionEntered");
                StringBuilder newDescriptionBuilder = new StringBuilder(originalDescription == null ? "" : originalDescription);
                while (descriptionLengthValidator.isTooShort(newDescriptionBuilder.toString())) {
                    if (!newDescriptionBuilder.toString().isEmpty()) {
                        newDescriptionBuilder.append(" ");
                    }
                    newDescriptionBuilder.append((new DescriptionBuilder()).buildDescription(ad));
                }
                newDescription = newDescriptionBuilder.toString();
            }
        } else {
            newDescription = originalDescription;
        }
        return newDescription;
    }

    private void showPostingFee(PurchasableFeature feature) {
        // The amount is the currency label followed directly by the amount, so a label "X" and
        // amount "5" give "X5"; text is set only for the default feature name.
        if (null != feeText) {
            feeText.setVisibility(View.VISIBLE);
            String amount = feature.getCurrencyLabel() + feature.getAmount();
            if (feature.getName().equals(FeatureConstants.defaultFeatureName)) {
                feeText.setText(String.format("%s: %s", getString(R.string.PromoteListingFee), amount));
            }
        }
    }

    private void hidePostingFee() {
        if (null != feeText) {
            feeText.setVisibility(View.GONE);
        }
    }

    private void showActiveListingType(View view, Ad ad) {
        // Applies only when attached, in edit mode, with a paid listing type. measure(0, 0) asks
        // for the label's natural size, and the image scroller is moved down by that height.
        if (isAdded() && isEditMode() && ad.hasPaidListingType()) {
            ViewStub vs = view.findViewById(R.id.edit_active_listing_type_stub);
            AdListingTypeLabelBinder binder = new AdListingTypeLabelBinder();
            binder.bindListingTypeLabel(view, vs, getActivity(), ad);

            View labelContainer = view.findViewById(R.id.active_listing_type_container);
            if (labelContainer != null) {
                labelContainer.measure(0, 0);
                activeListingTypeHeight = labelContainer.getMeasuredHeight();
                imageScroller.setTranslationY(activeListingTypeHeight);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Views are released so the fragment does not hold a destroyed hierarchy; callbacks such
        // as onCategoryMetadataLoaded check rootView before using them.
        rootView = null;
        feeText = null;
        scrollArea = null;
        titleView2 = null;
        descriptionView = null;
        imageScroller = null;
        photoPreview = null;
        locationContactSpokeLabel = null;
        hubDetailsView = null;
        pricePropertyView = null;
        hubDetailsView = null;
        overlayView = null;
        detailsSpokeLabel = null;
        categoryProgressBar = null;
        addPhotoPrompt = null;
        permissionHelper = null;

        super.onDestroyView();
    }

    private void disposeSubscriptions() {
        // clear() disposes current subscriptions but keeps the container usable.
        disposables.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the preview request is acted on, and the submit itself waits for
        // onResume.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            previewReturned = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here are the ones onCreate reads back.
        if (outState != null) {
            outState.putBoolean("firstPass", firstPass);
            outState.putBoolean("isDraftAd", isDraftAd);
            outState.putInt("scrollPosition", scrollPosition);
            outState.putBoolean("categoryLoaded", categoryLoaded);
            outState.putBoolean("draftAdSelectionCompleted", draftSelectionCompleted);
            outState.putBoolean("showMoreDetailsOnMetadataLoad", showMoreDetailsOnLoad);
            outState.putString("selectedCategory", selectedCategoryId);
        }
    }

    private void scrollToFirstInvalid() {
        // Uses the offset found by findFirstInvalidPosition for the smooth scroll.
        if (getView() != null) {
            int scrollPosition = findFirstInvalidPosition(getView());
            scrollToPosition(scrollPosition);
        }
    }

    private int findFirstInvalidPosition(View view) {
        // Depth-first search in child order. A PostAdBaseView reporting a non-negative offset
        // returns that offset plus its own top, for example 20 inside a view at top 300 gives 320;
        // otherwise its children are searched and the first hit is returned. -1 means nothing was
        // found, and categoryInvalid is only updated on a hit.
        if (view instanceof PostAdBaseView) {
            int invalidPosition = ((PostAdBaseView) view).getFirstInvalidViewPosition();
            if (invalidPosition >= 0) {

                categoryInvalid = (view instanceof PostAdCategoryView) && !((PostAdCategoryView) view).isValid();

                return invalidPosition + view.getTop();
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); i++) {

                int viewInvalidPosition = findFirstInvalidPosition(v.getChildAt(i));
                if (viewInvalidPosition >= 0) {
                    return viewInvalidPosition;
                }
            }

        }
        return -1;
    }

    @Override
    public void onDraftSelected(PostAdDraftSelectionDialog.Selection draftSelection) {
        // The overlay is enabled and a sticky PostAdResetEvent is posted before any branch, which
        // lets later metadata loads apply their attributes.
        enableOverlayClick();
        EventBus.getDefault().postSticky(new PostAdResetEvent());
        switch (draftSelection) {
            case CREATE_NEW_AD:
                // Closing the share gate keeps resetFormState's refresh from importing shared
                // images for a new ad.
                setDraftAd(false);
                handleShareIntent = false;
                PostAdStateHelper.reset();
                resetFormState();
                trackDrawerSuccess();
                break;
            case SAVED_DRAFT:
                // The draft's date attributes get their display text before it replaces the
                // current ad; saved attributes are cleared afterwards.
                setDraftAd(true);
                if (DraftAd.getInstance().hasDraft()) {
                    AdTransmitter adTransmitter = new AdTransmitter();
                    adTransmitter.trackEventWithDimensions(getAd(), "PostAdResume", "", 1, adTransmitter.buildDimensions("Notify-1Day-NotifiedToPost-OpenedFlow"));
                    Ad draftAd = DraftAd.getInstance().getAd();
                    formatDateAttributes(draftAd.getAttributeDataList());
                    setAd(draftAd);
                }
                refreshAdState();
                new PostAdPreferences().clearSavedAttributes();
                break;
            case CATEGORY_SHORTCUT:
                // Drafts are dropped and the shortcut's category is announced with
                // PriceEditingEvent; while this fragment is registered, its own handler runs
                // during that post and starts the metadata load before missing fields are filled.
                setDraftAd(false);
                clearDraft();
                DraftAd.getInstance().clear();
                String rootCategoryId = PostAdConfig.getInstance().getPostShortCutConfig().getCategoryId();
                EventBus.getDefault().post(new PriceEditingEvent(rootCategoryId, false));
                new PostAdPreferences().clearSavedAttributes();
                fillMissingAdFields();
                refreshAdState();
                trackDrawerCarSuccess();
                break;
            default:
                setDraftAd(false);
                break;
        }
    }

    private void formatDateAttributes(List<AttributeData> attributeDataList) {
        // Only DATE and DATETIME attributes with a selection and no display text yet are
        // formatted. A RANGE value is split on commas and needs at least two parts, giving "start
        // - end"; a range with one part keeps no display text. Other values are formatted whole.
        for (AttributeData attribute : attributeDataList) {
            if (attribute.getType() == AttributeData.AttributeType.DATE
                    || attribute.getType() == AttributeData.AttributeType.DATETIME) {
                String selectedDate = attribute.getSelectedOption();
                if (!TextUtils.isEmpty(selectedDate) && TextUtils.isEmpty(attribute.getPreviewDateDisplayData())) {
                    if ("RANGE".equals(attribute.getSubType())) {
                        String[] dates = selectedDate.split(",");
                        if (dates.length >= 2) {
                            String startDate = dates[0];
                            String endDate = dates[1];
                            CharSequence startDisplayDate = ContextUtils.formatDate(startDate);
                            CharSequence endDisplayDate = ContextUtils.formatDate(endDate);
                            attribute.setPreviewDateDisplayData(startDisplayDate + " - " + endDisplayDate);
                        }
                    } else {
                        attribute.setPreviewDateDisplayData(ContextUtils.formatDate(selectedDate));
                    }
                }
            }
        }
    }

    private void resetFormState() {
        // Resets the price view and draft, formats display text of any saved attributes in place,
        // then fills missing fields and refreshes.
        pricePropertyView.reset();
        clearDraft();
        PostAdPreferences postAdPref = new PostAdPreferences();
        if (postAdPref.hasSavedAttributes()) {
            formatDateAttributes(postAdPref.getSavedAttributes());
        }
        fillMissingAdFields();
        refreshAdState();
    }

    private void ensureAdType() {
        // When the metadata supports ad types, a blank type becomes "OFFERED"; an existing type is
        // kept.
        if (getCategoryMetadata().isAdTypeSupported()) {
            Ad ad = getAd();
            String type = ad.getAdType();
            if (StringUtils.isBlank(type)) {
                type = "OFFERED";
            }
            ad.setAdType(type);
        }
    }

    private void fillMissingAdFields() {
        // Each location and address field keeps the ad's value when non-blank and otherwise takes
        // the saved one. The email is kept only when it passes ContextUtils.isValidEmail. The
        // poster email and radius are always overwritten, the radius with "0" or "400", and the
        // phone number is only filled when phone numbers are enabled.
        Ad ad = getAd();

        String savedLocationId = new StateUtils().getSavedLocationId();
        String savedFullAddress = new ContactInformation().getFullAddress();
        String savedAddressZipCode = new ContactInformation().getZipCode();
        String savedAddressLatitude = new ContactInformation().getLatitude();
        String savedAddressLongitude = new ContactInformation().getLongitude();
        String savedEmail = UserManager.getInstance().getLoggedInUsername();
        String savedPhoneNumber = UserManager.getInstance().getContactInformation().getPhoneNumber();

        String adLocationId = ad.getLocationId();
        String adFullAddress = ad.getFullAddress();
        String adAddressZipCode = ad.getAddressZipCode();
        String adAddressLatitude = ad.getAddressLatitude();
        String adAddressLongitude = ad.getAddressLongitude();
        String adUserEmail = ad.getUserEmail();
        String adPhoneNumber = ad.getPhoneNumber();

        ad.setFullAddress(!StringUtils.isBlank(adFullAddress) ? adFullAddress : savedFullAddress);
        ad.setAddressZipCode(!StringUtils.isBlank(adAddressZipCode) ? adAddressZipCode : savedAddressZipCode);
        ad.setAddressLatitude(!StringUtils.isBlank(adAddressLatitude) ? adAddressLatitude : savedAddressLatitude);
        ad.setAddressLongitude(!StringUtils.isBlank(adAddressLongitude) ? adAddressLongitude : savedAddressLongitude);
        ad.setLocationId(!StringUtils.isBlank(adLocationId) ? adLocationId : savedLocationId);
        ad.setUserEmail(ContextUtils.isValidEmail(adUserEmail) ? adUserEmail : savedEmail);
        ad.setPosterEmail(getPrimaryEmail());
        ad.setRadius(new StateUtils().useZeroRadius() ? "0" : "400");

        if (new StateUtils().isPhoneNumberEnabled()) {
            ad.setPhoneNumber(!StringUtils.isBlank(adPhoneNumber) ? adPhoneNumber : savedPhoneNumber);
        }
    }

    private String getPrimaryEmail() {
        // Returns "" when poster email is disabled.
        return new StateUtils().isPosterEmailEnabled() ? getContactEmail() : "";
    }

    private String getContactEmail() {
        // The profile's primary contact email is preferred; an empty one falls back to the ad's
        // user email.
        String contactEmail = "";
        UserProfile userProfile = UserProfileRepository.getInstance().getCurrentProfile();
        if (userProfile != null) {
            contactEmail = userProfile.getPrimaryContactEmail();
        }
        if (!TextUtils.isEmpty(contactEmail)) {
            return contactEmail;
        } else {
            return getAd().getUserEmail();
        }
    }

    private void refreshAdState() {
        // Order matters: the share import runs before AdUpdatedEvent and the field refresh, and
        // the fee check runs after the field states are up to date. getPostAdActivity must be
        // non-null when this runs.
        enableOverlayClick();
        handleIncomingShare();
        EventBus.getDefault().post(new AdUpdatedEvent());
        refreshFieldStates();
        getPostAdActivity().updateAd(getAd());
        tryCheckPostingFee();
        updateImageVisibility();
        PostAdSession.getInstance().setAd(getAd());

    }

    private void refreshFieldStates() {
        // The ad type is settled first so field views read it. The location spoke is always
        // enabled, while the details spoke depends on required or optional attributes and the
        // price view on price-type support.
        ensureAdType();

        locationContactSpokeLabel.setEnabled(true);
        locationContactSpokeLabel.updateLabel();

        CategoryPostMetadata metadata = getCategoryMetadata();
        com.ebay.app.postAd.utils.AttributeValidator attributeValidator = new com.ebay.app.postAd.utils.AttributeValidator();

        // the details spoke is only enabled when the metadata has attributes to fill in
        if (attributeValidator.hasRequiredAttributes(metadata) || attributeValidator.hasOptionalAttributes(metadata)) {
            detailsSpokeLabel.setEnabled(true);
        } else {
            detailsSpokeLabel.setEnabled(false);
        }

        pricePropertyView.setEnabled(attributeValidator.supportsPriceType(metadata));
        detailsSpokeLabel.updateLabel();
        // update the photo preview
        if (photoPreview != null) {
            photoPreview.refreshPresenter();
        }

        for (PostAdFieldView view : inlineViews) {
            view.refreshFromAd();
        }
    }

    private void updateImageVisibility() {
        // The image scroller and the add-photo prompt are always shown one at a time.
        final AdPictureList pictures = getAd().getPictures();
        if (!pictures.isEmpty()) {
            // there is a set of images to display
            setImageScrollerVisibility(View.VISIBLE);
            setImagePromptVisibility(View.GONE);
        } else {
            // there are no pictures to show, display the prompt
            setImageScrollerVisibility(View.GONE);
            setImagePromptVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the visibility of the image scroller
     */
    public void setImageScrollerVisibility(int visibility) {
        imageScroller.setVisibility(visibility);
    }

    /**
     * Set the visibility of the image prompt
     */
    public void setImagePromptVisibility(int visibility) {
        addPhotoPrompt.setVisibility(visibility);
    }

    private void handleIncomingShare() {
        // Runs only while the share gate is open and the arguments hold EXTRA_STREAM. ACTION_SEND
        // imports one image and ACTION_SEND_MULTIPLE a list. The stream stays in the arguments
        // until PictureChangedEvent removes it, so a share skipped for permission is imported
        // after the grant.
        boolean isActionSend = getArguments() != null && getArguments().containsKey(Intent.EXTRA_STREAM);
        if (handleShareIntent && isActionSend) {

            // When storage is not granted, this requests it, or prompts for settings if it was
            // requested before, and the share is not processed now.
            if (isStoragePermissionDenied()) {
                updateStoragePermission(!PermissionsChecker.getInstance().wasPermissionRequested(PermissionsChecker.PermissionType.STORAGE));
                return;
            }

            if (getArguments().containsKey(Intent.ACTION_SEND)) {
                addSharedImage((Uri) getArguments().getParcelable(Intent.EXTRA_STREAM));
            } else if (getArguments().containsKey(Intent.ACTION_SEND_MULTIPLE)) {
                addSharedImages(getArguments().getParcelableArrayList(Intent.EXTRA_STREAM));
            }
        }
    }

    private boolean isStoragePermissionDenied() {
        return !PermissionsChecker.getInstance().hasPermission(PermissionsChecker.PermissionType.STORAGE);
    }

    private void addSharedImage(Uri uri) {
        List<Uri> uris = new ArrayList<>(1);
        uris.add(uri);
        addSharedImages(uris);
    }

    private void addSharedImages(List<Uri> uris) {
        // Registers for picture events if needed, then starts one optimizer task per non-null uri,
        // with morePending true for all but the last. Example: three uris give tasks with true,
        // true, false. A null last uri posts PictureChangedEvent directly so the batch still ends.
        showProgressBar();
        maxPhotosReached = false;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        PictureOptimizer optimizer = PictureOptimizer.getInstance();

        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);

            if (i == uris.size() - 1 && uri == null) {
                EventBus.getDefault().post(new PictureChangedEvent());
            }

            if (uri != null) {
                boolean morePending = i < uris.size() - 1;
                optimizer.execute(optimizer.createTask(uri, morePending));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PictureAddedEvent event) {
        String path = event.getPath();
        AdPictureList pictures = getAd().getPictures();
        if (pictures.size() >= PostAdConfig.getInstance().getMaxPhotos()) {
            maxPhotosReached = true;
            return;
        }

        if (!StringUtils.isBlank(path)) {
            pictures.add(new AdPicture(path));
            getAd().setPictures(pictures);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PictureChangedEvent event) {
        updateImageVisibility();
        hideProgressBar();
        getArguments().remove(Intent.EXTRA_STREAM);

        if (maxPhotosReached) {
            ToastUtils.showToast(String.format(getString(R.string.PostMaxUploadPhotos), PostAdConfig.getInstance().getMaxPhotos()), Toast.LENGTH_LONG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IncomingShareEvent event) {
        handleShareIntent = true;
        handleIncomingShare();
    }

    @Override
    public void onResume() {
        // The share gate reopens and the overlay stays disabled until a refresh enables it again.
        super.onResume();
        handleShareIntent = true;
        disableOverlayClick();

        // && binds tighter than ||: refresh when an edited ad's details are loaded, or for a new
        // ad when the activity exists and is not loading one.
        if (isEditMode() && getAd().getDetailsLoaded() || !isEditMode() && getPostAdActivity() != null && !getPostAdActivity().isLoadingAd()) {
            scheduleRefresh();
        }

        // Completing a post after an OK preview happens here, once the form is resumed.
        if (previewReturned) {
            previewReturned = false;
            getBrowseScreenName();
        }

        // In edit mode a payable ad gets a fee check and a non-payable one is marked checked so
        // submit is not blocked. For a new ad the check runs only when enabled, not yet done and
        // past the first pass; otherwise the fee text is hidden.
        if (isEditMode()) {
            if (getAd().isPayable()) {
                tryCheckPostingFee();
            } else {
                feesChecked = true;
            }
        } else {
            if (AppConfig.getInstance().isPostingFeeCheckEnabled() && !feesChecked && !firstPass) {
                tryCheckPostingFee();
            } else {
                hidePostingFee();
            }
        }
    }

    private void checkPostingFees() {
        if (!feesChecked) {
            tryCheckPostingFee();
        }
    }

    private void tryCheckPostingFee() {
        // Fee requests are only made for a valid form.
        if (getFormValidState()) {
            requestPostingFee();
        }
    }

    private void requestPostingFee() {
        // Marked checked at the start, before any response. In edit mode the ad id is passed in
        // place of the email. For a new ad an empty email falls back to the contact information
        // email. If the value is still empty, no request is made and the cached inputs stay as
        // they were.
        feesChecked = true;
        String userEmail = getAd().getUserEmail();
        List<AttributeData> attributes = getAd().getAttributeDataList();
        if (needsFeeCheckForEdit() || isEditingAd()) {
            userEmail = getAd().getId();
        } else {
            //post ad flow
            if (TextUtils.isEmpty(userEmail)) {
                userEmail = getAd().getUserEmail();
                if (userEmail == null || userEmail.equals("")) {
                    userEmail = UserManager.getInstance().getContactInformation().getEmail();
                }
            }
        }

        if (!TextUtils.isEmpty(userEmail)) {
            String locationId = getAd().getLocationId();
            String categoryId = getAd().getCategoryId();
            // Unchanged inputs reuse the last result; otherwise a new request is sent with this
            // fragment as listener and the inputs are remembered.
            if (isSameValue(lastLocationId2, locationId) && isSameValue(lastCategoryId, categoryId) &&
                    isSameValue(lastUserEmail, userEmail) && isSameAttributes(lastAttributes, attributes)) {
                applyPostingFee();
            } else {
                FeaturePurchaseManager.getInstance().requestFeaturePurchase(locationId, categoryId, userEmail, getAd().getAttributeDataList(), this);
                lastUserEmail = userEmail;
                lastAttributes = attributes;
                lastLocationId2 = locationId;
                lastCategoryId = categoryId;
            }
        }
    }

    private boolean isSameValue(String lastValue, String currentValue) {
        // A null remembered value never matches, so the first request always goes out.
        return lastValue != null && lastValue.equals(currentValue);
    }

    private boolean isSameAttributes(List<AttributeData> attributes, List<AttributeData> currentAttributes) {
        // Uses List.equals, which compares element by element; the same list instance always
        // matches itself.
        return attributes != null && attributes.equals(currentAttributes);
    }

    private void applyPostingFee() {
        // Replays the cached result through the same callbacks a fresh request would use.
        if (postingFeeFeature == null) {
            onNoFeature();
        } else {
            onFeatureSelected(postingFeeFeature);
        }
    }

    private boolean isEditingAd() {
        return isEditMode();
    }

    private boolean needsFeeCheckForEdit() {
        return isEditMode() && (hasFeatureActive() || !isFeeRequired());
    }

    private boolean isFeeRequired() {
        return PostAdConfig.getInstance().isListingFeeEnabled();
    }

    private boolean hasFeatureActive() {
        // True when any active feature has the default feature name.
        boolean hasFeatureActive = false;
        for (String active : getAd().getActiveFeatures()) {
            if (active.equals(FeatureConstants.defaultFeatureName)) {
                hasFeatureActive = true;
            }
        }
        return hasFeatureActive;
    }

    @Override
    public void onFeatureSelected(PurchasableFeature feature) {
        // Stores the feature and, when non-null, marks the ad as carrying a listing fee; the text
        // is shown only while attached.
        postingFeeFeature = feature;
        if (postingFeeFeature != null) {
            Log.d(TAG, "Posting fee required: " + postingFeeFeature.getAmount());
            getAd().setAdHasListingFee(true);
            if (isAdded()) {
                showPostingFee(postingFeeFeature);
            }
        }
    }

    @Override
    public void onNoFeature() {
        // Clears the cached fee so a later replay also shows no fee.
        postingFeeFeature = null;
        hidePostingFee();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Posting to the view defers the work until pending layout has run; with no view only the
        // overlay is re-enabled.
        View view = getView();
        if (view != null) {
            view.post(() -> onViewReady());
        } else {
            enableOverlayClick();
        }
    }

    private void onViewReady() {
        // The posted runnable may run after detach, and then nothing is done.
        if (!isAdded()) {
            return;
        }

        // The first pass picks the flow: edit mode fills fields, refreshes, marks the category
        // loaded and posts the reset event; a resume request or draft notification resumes the
        // saved draft; otherwise the draft dialog or a fresh form. Later passes refresh without
        // the metadata scroll.
        if (firstPass) {
            // first pass for the new or edit ad
            if (shouldStartFresh()) {
                // The fresh-start flag is consumed, so the draft is cleared only once.
                clearDraft();
            }

            PostAdActivity activity = getPostAdActivity();

            if (isEditMode()) {
                fillMissingAdFields();
                refreshAdState();
                categoryLoaded = true;
                EventBus.getDefault().postSticky(new PostAdResetEvent());
            } else if (activity != null && activity.shouldResumeDraft()) {
                onDraftSelected(PostAdDraftSelectionDialog.Selection.SAVED_DRAFT);
            } else if (activity != null && activity.hasDraftNotification()) {
                onDraftSelected(PostAdDraftSelectionDialog.Selection.SAVED_DRAFT);
                activity.clearDraftNotification();
            } else {
                showDraftSelection();
            }

            firstPass = false;
        } else {
            skipNextScroll = true;
            refreshAdState();
        }

        // Sent on every pass, with a screen name chosen by edit mode.
        sendScreenView(isEditMode() ? "EditAdDetails" : "PostAdDetails");
        ToastUtils.hideKeyboard(getActivity(), rootView, 2);
    }

    public void disableOverlayClick() {
        // Detaches the overlay listener; enableOverlayClick puts the shared listener back.
        overlayView.setOnClickListener(null);
    }

    public void enableOverlayClick() {
        overlayView.setOnClickListener(overlayClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay stops reacting while paused, and subscriptions are cleared.
        disableOverlayClick();

        disposeSubscriptions();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are removed here and added in onStart, so no events or permission callbacks
        // arrive while stopped.
        PermissionsChecker.getInstance().removeListener(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers pending sticky events such as CategoryMetadataEvent and
        // ApiErrorEvent right away.
        PermissionsChecker.getInstance().addListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showDraftSelection() {
        // The dialog appears when a draft exists or the category shortcut is enabled; it cannot be
        // cancelled, so it closes only with a selection. Without either, the form resets straight
        // to a new ad.
        if (hasDraftOrPreviousAd()) {
            trackDrawerStart();
            PostAdDraftSelectionDialog dialog = PostAdDraftSelectionDialog.Factory.newInstance(this);
            dialog.setCancelable(false);
            dialog.show(getActivity(), getFragmentManager(), PostAdDraftSelectionDialog.class.getName());
        } else {
            EventBus.getDefault().postSticky(new PostAdResetEvent());
            resetFormState();
        }
    }

    private boolean hasDraftOrPreviousAd() {
        return DraftAd.getInstance().hasDraft() || PostAdConfig.getInstance().getPostShortCutConfig().isEnabled();
    }

    @Override
    public void onPermissionGranted(final PermissionsChecker.PermissionType permissionType) {
        // Handling is delayed by 500 ms through the handler before acting on the grant.
        mHandler.postDelayed(() -> handlePermissionGranted(permissionType), 500);
    }

    private void handlePermissionGranted(final PermissionsChecker.PermissionType permissionType) {
        // Only storage grants matter; a pending picker request opens the picker, otherwise a
        // waiting share is imported. The flag is cleared in both cases.
        if (permissionType != PermissionsChecker.PermissionType.STORAGE) {
            return;
        }
        if (pendingStoragePermission) {
            openImagePicker();
        } else {
            handleIncomingShare();
        }
        pendingStoragePermission = false;
    }

    @Override
    public void onPermissionDenied(final PermissionsChecker.PermissionType permissionType, boolean userPermitted) {
        // Only storage denials are shown, and only while attached; userPermitted is passed
        // through.
        if (isAdded() && permissionType == PermissionsChecker.PermissionType.STORAGE) {
            getPermissionHelper().showPermissionDenied((BaseActivity) getActivity(), permissionType, userPermitted);
        }
    }

    @Override
    protected boolean isFeatureCheckSkipped() {
        return false;
    }

    @Override
    public void onPermissionBlocked(final PermissionsChecker.PermissionType permissionType) {
        // A blocked storage permission is reported the same way as a denial, with userPermitted
        // false.
        if (isAdded() && permissionType == PermissionsChecker.PermissionType.STORAGE) {
            getPermissionHelper().showPermissionDenied((BaseActivity) getActivity(), permissionType, false);
        }
    }

    public boolean shouldStartFresh() {
        // Reads the FreshStart argument, defaulting to false when there are no arguments or no
        // flag.
        if (getArguments() != null && getArguments().getBoolean("FreshStart", false)) {
            // consume the flag so it only applies once
            getArguments().remove("FreshStart");
            return true;
        }
        return false;
    }

    private void trackPostAdDetails() {
        // Sends PostAdBegin once per fragment, or never for a resumed draft, where setDraftAd
        // already set the guard.
        if (!postBeginSent) {
            postBeginSent = true;
            AdTransmitter adTransmitter = new AdTransmitter();
            adTransmitter.trackEvent(getAd(), "PostAdBegin", "", 1);
        }
    }

    private void trackDrawerStart() {
        // The three drawer events are only sent when the category shortcut is enabled.
        if (PostAdConfig.getInstance().getPostShortCutConfig().isEnabled()) {
            AnalyticsTracker analyticsTracker = new AnalyticsTracker();
            analyticsTracker.sendEvent("PostAdDrawerStart");
        }
    }

    private void trackDrawerSuccess() {
        if (PostAdConfig.getInstance().getPostShortCutConfig().isEnabled()) {
            AnalyticsTracker analyticsTracker = new AnalyticsTracker();
            analyticsTracker.sendEvent("PostAdDrawerSuccess");
        }
    }

    private void trackDrawerCarSuccess() {
        if (PostAdConfig.getInstance().getPostShortCutConfig().isEnabled()) {
            AnalyticsTracker analyticsTracker = new AnalyticsTracker();
            analyticsTracker.sendEvent("PostAdDrawerCarSuccess");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostAdBeginEvent(final PostAdBeginEvent beginPostAdEvent) {
        trackPostAdDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JobBannerClickEvent event) {
        AdTransmitter adTransmitter = new AdTransmitter();
        adTransmitter.trackAction(getAd(), "JobBannerLinkoutClick");
    }

}
