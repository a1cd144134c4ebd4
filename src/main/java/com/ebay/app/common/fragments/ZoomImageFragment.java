/*
 * Shows an ad's photos full screen in a swipeable pager where each photo can be zoomed, with
 * sponsored ad pages mixed in when enabled, and lets the user save the current photo or every
 * photo to storage. The ad, current page and pending save requests come from the fragment
 * arguments or saved state and are written back in onSaveInstanceState. Page changes, zoom
 * gestures and taps toggle immersive mode, which hides the system bars, action bar and gradient,
 * and post ContactClickEvent and SponsoredAdVisibilityEvent on the EventBus. Saving first goes
 * through PermissionsChecker; onPermissionGranted then starts a single or batch download, and the
 * PhotoDownloader callbacks count down pendingSaveCount to hide the progress bar and report the
 * result.
 */
package com.ebay.app.common.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.adDetails.activities.ZoomImageActivity;
import com.ebay.app.common.adDetails.gallery.GalleryPagerAdapter;
import com.ebay.app.common.adDetails.pager.BackgroundSponsoredAdItem;
import com.ebay.app.common.adDetails.pager.ImagePagerItem;
import com.ebay.app.common.adDetails.pager.PagerItem;
import com.ebay.app.common.adDetails.pager.SponsoredAdItem;
import com.ebay.app.common.adDetails.pager.ZoomImageItem;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.events.ContactClickEvent;
import com.ebay.app.common.events.SponsoredAdVisibilityEvent;
import com.ebay.app.common.glide.PhotoDownloader;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.common.views.ad.ZoomImageViewPager;
import com.ebay.app.common.widgets.ZoomImageView;
import com.ebay.app.contactPoster.actions.ContactActionRouter;
import com.ebay.app.permissions.PermissionsChecker;
import com.ebay.app.permissions.PermissionsChecker.PermissionType;
import com.ebay.app.sponsoredAd.config.SponsoredAdConfig;
import com.ebay.app.sponsoredAd.models.DfpParamData;
import com.ebay.app.sponsoredAd.views.SponsoredAdLoaderView;
import com.ebay.core.logging.Logger;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own listener for pager changes, photo downloads, zoom state, zoom gestures and
 * permission results, so all of these callbacks share the fields below.
 */
public class ZoomImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        PhotoDownloader.PhotoDownloadListener, ZoomImageView.OnZoomChangeListener, ZoomImageView.OnZoomGestureListener,
        PermissionsChecker.PermissionListener {

    public static final String LOG_TAG = Logger.tagFor(ZoomImageFragment.class);

    /**
     * Set by the menu and read in onPermissionGranted. It is kept in saved state so that a grant
     * delivered after recreation can still start the requested save.
     */
    private boolean savePhoto = false;
    private boolean saveAllPhotos = false;
    /**
     * True while the user has hidden the bars with a tap; onSingleTap flips it and
     * onActivityCreated reapplies it after recreation.
     */
    private boolean immersiveMode = false;
    private boolean fromVipPreview = false;

    private View gradientView;
    private ZoomPagerAdapter imageAdapter;
    private TextView counterView;
    private Ad ad;
    /**
     * Holds -1 for a single-photo save, otherwise the number of batch downloads whose callback has
     * not arrived yet.
     */
    private int pendingSaveCount;
    /**
     * Pager slot index, which counts sponsored slots too; updateActionBarTitle maps it to a photo
     * index.
     */
    private int position;
    private ZoomImageViewPager viewPager;
    private ContactActionRouter contactActions;
    private View rootView;
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ad = (Ad) args.getParcelable("currentAd");
            position = args.getInt("position", 0);
            fromVipPreview = args.getBoolean("FromVipPreview", false);
        }

        // Saved state is read after the arguments so restored values override them; the save flags
        // and immersive mode only come from saved state.
        if (savedInstanceState != null) {
            ad = (Ad) savedInstanceState.getParcelable("currentAd");
            position = savedInstanceState.getInt("position", 0);
            savePhoto = savedInstanceState.getBoolean("savePhoto");
            saveAllPhotos = savedInstanceState.getBoolean("saveAllPhotos");
            immersiveMode = savedInstanceState.getBoolean("ImmersiveMode");
            fromVipPreview = savedInstanceState.getBoolean("FromVipPreview", false);
        }

        setHasOptionsMenu(true);

        // Runs on every creation, recreation included, reporting the contact actions available for
        // this ad.
        new AnalyticsTracker()
                .setAd(ad)
                .sendContactActions(new ContactActionRouter(getActivity()).getAvailableActions());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zoomimageview_swipe_nav_fragment, container, false);

        viewPager = rootView.findViewById(R.id.zoomImageViewPager);
        viewPager.addOnPageChangeListener(this);
        imageAdapter = new ZoomPagerAdapter(getActivity());

        // Needs a non-null ad, so the arguments or saved state must have supplied "currentAd".
        imageAdapter.addImages(ad.getPictures().getZoomPictureUrls());

        gradientView = rootView.findViewById(R.id.actionBarGradient);
        ((ViewGroup.MarginLayoutParams) gradientView.getLayoutParams()).topMargin = getStatusBarHeight();
        contactActions = new ContactActionRouter(getContext());
        viewPager.setAdapter(imageAdapter);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The offscreen page limit can be tuned through the default shared preferences and falls
        // back to 1.
        int offscreenCount = prefs.getInt("ZoomOffScreenPageLimit", 1);
        viewPager.setOffscreenPageLimit(offscreenCount);

        // Called after setAdapter so the restored or requested page is selected in the populated
        // pager.
        viewPager.setCurrentItem(position);

        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // When the system reports the bars visible again, this also shows the action bar
                // and gradient and clears immersiveMode, so the next tap hides them again.
                if (vis == View.SYSTEM_UI_FLAG_VISIBLE && getBaseActivity() != null) {
                    setSystemUiImmersive(true);
                    immersiveMode = false;
                }
            }
        });

        // The counter lives in the activity's layout, not the fragment's. When it is missing,
        // updateActionBarTitle falls back to the base title handling.
        counterView = getActivity().findViewById(R.id.image_counter);
        updateActionBarTitle();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that onCreate reads from saved state.
        savedInstanceState.putParcelable("currentAd", ad);
        savedInstanceState.putInt("position", position);
        savedInstanceState.putBoolean("savePhoto", savePhoto);
        savedInstanceState.putBoolean("saveAllPhotos", saveAllPhotos);
        savedInstanceState.putBoolean("ImmersiveMode", immersiveMode);
        savedInstanceState.putBoolean("FromVipPreview", fromVipPreview);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permission results reach this fragment only between onStart and onStop.
        PermissionsChecker.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        PermissionsChecker.getInstance().removeListener(this);

        // Dismissed on stop so the snackbar, which may be indefinite, does not outlive the visible
        // fragment.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation in immersive mode, hides the bars again.
        if (immersiveMode) {
            setSystemUiImmersive(false);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.picture_zoom_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // While a save is in progress, the menu is left as it is.
        if (isProgressBarVisible()) {
            return;
        }

        // A sponsored page has no photo to save.
        if(isSponsoredAdPosition()) {
            menu.findItem(R.id.SavePhoto).setVisible(false);
        }

        // Uses the ad's picture count rather than the pager count, so sponsored slots do not make
        // a single photo look like several.
        if (ad.getPictureCount() < 2) {
            // Remove save all if only one pic
            MenuItem savePhoto = menu.findItem(R.id.SaveAllPhotos);
            savePhoto.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.SavePhoto) {
            // The flag records which save was requested; the download itself starts in
            // onPermissionGranted once storage access is confirmed.
            savePhoto = true;

            // Check for permission. If permission is granted, download the photo, otherwise request permission
            handleStoragePermission(true);
            return true;
        } else if (item.getItemId() == R.id.SaveAllPhotos) {
            saveAllPhotos = true;

            // Check for permission. If permission is granted, download the photos, otherwise request permission
            handleStoragePermission(true);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Download callbacks reach this fragment only while it is resumed.
        PhotoDownloader.getInstance().addListener(this);
        // In landscape, posts an immersive-off ContactClickEvent on each resume.
        if (!isPortrait()) {
            postImmersiveOff();
        }

        if (imageAdapter != null && viewPager != null) {
            // Posted on the root view with a 500 ms delay, then preloads the sponsored ad around
            // whatever page is current at that point.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageAdapter.preloadSponsoredAd(viewPager, viewPager.getCurrentItem());
                }
            }, 500L);
        }
    }

    @Override
    public void onPause() {
        PhotoDownloader.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // With RESULT_OK, request 21 opens the chat with the poster and request 10 the e-mail
                // form. Both are skipped when there is no ad.
                case 21:
                    if (ad != null) {
                        contactActions.openReplyForm(ad);
                    }
                    break;
                case 10:
                    if (ad != null) {
                        contactActions.openContactForm(ad);
                    }
                    break;
            }
        }
    }


    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int selectedPosition) {
        // Stored first because isSponsoredAdPosition and updateActionBarTitle read the field.
        position = selectedPosition;
        if (isSponsoredAdPosition()) {
            EventBus.getDefault().post(new SponsoredAdVisibilityEvent(true));
        } else {
            EventBus.getDefault().post(new SponsoredAdVisibilityEvent(false));
        }
        updateActionBarTitle();
        // Each page change shows the counter and the bars. Photo pages then post immersive-on, and
        // sponsored pages post immersive-off.
        setCounterVisible(true);
        setSystemUiImmersive(true);

        if (!isSponsoredAdPosition()) {
            postImmersiveOn();
        } else {
            postImmersiveOff();
        }

        invalidateOptionsMenu(); // Enable/disable menu items specific for gallery picture or ad layout design

        // Preload an ad we are swiping to
        imageAdapter.preloadSponsoredAd(viewPager, selectedPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The parameter shadows the position field. A count of -1 tells onPhotoDownloadFailed this is
     * not a batch.
     */
    private void saveSinglePhoto(int position) {
        showProgressBar();
        savePhoto = false;
        pendingSaveCount = -1; // signifies a single image save and not all
        String imageUrl = imageAdapter.getImageUrl(position);
        // Creates a new file with the "ad_" prefix in a location named after the app name string.
        File saveLocation = ContextUtils.createImageFile(getString(R.string.app_name), "ad_");
        PhotoDownloader.getInstance().downloadPhoto(saveLocation, imageUrl, getActivity());
    }

    private void downloadAllPhotos() {
        showProgressBar();
        saveAllPhotos = false;
        // When sponsored ads are shown, a pager slot may be a sponsored item rather than a photo, so
        // the batch count is the number of items with an image URL. For example, 5 items with an ad
        // gives 4 downloads to wait for.
        pendingSaveCount = 0;
        // The full count is set before any download starts, so an early callback cannot bring it
        // to zero while downloads are still being queued.
        for (int i=0; i<imageAdapter.getCount(); i++) {
            if (!TextUtils.isEmpty(imageAdapter.getImageUrl(i))) {
                pendingSaveCount++;
            }
        }
        for (int i=0; i<imageAdapter.getCount(); i++) {
            String imageUrl = imageAdapter.getImageUrl(i);
            if (!TextUtils.isEmpty(imageUrl)) {
                // The slot index in the prefix keeps files from different pages apart, for example
                // "ad_3_" for slot 3.
                File saveLocation = ContextUtils.createImageFile(getString(R.string.app_name), "ad_" + i + "_");
                PhotoDownloader.getInstance().downloadBatchPhoto(saveLocation, imageUrl, getActivity());
            }
        }
    }

    /**
     * Sponsored ads need arguments to be present, an entry from neither My Ads nor the VIP
     * preview, and SponsoredAdConfig enabled both globally and for this ad.
     */
    private boolean shouldShowSponsoredAd() {
        return getArguments() != null
                && !getArguments().getBoolean("FromMyAds", false)
                && !getArguments().getBoolean("FromVipPreview", false)
                && SponsoredAdConfig.getInstance().isEnabled()
                && SponsoredAdConfig.getInstance().isEnabledForAd(ad);
    }

    /**
     * With true, checkPermission may lead to onShowPermissionEducation first. With false, the
     * snackbar's OK action requests the permission directly.
     */
    private void handleStoragePermission(boolean showEducation) {
        if (showEducation) {
            PermissionsChecker.getInstance().checkPermission(getActivity(), PermissionType.STORAGE);
        } else {
            PermissionsChecker.getInstance().requestPermission(getActivity(), PermissionType.STORAGE);
        }
    }

    private void scanMediaFile(String path) {
        // The media scanner broadcast adds the saved file to the device's media store.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onPhotoDownloaded(File file) {
        scanMediaFile(file.toString());
        ToastUtils.showToast(getString(R.string.PhotoSaved), Toast.LENGTH_LONG);
        hideProgressBar();
    }

    @Override
    public void onBatchPhotoDownloaded(File file) {
        // Synchronized on the fragment around the decrement. Only the callback that reaches zero
        // hides the progress bar and shows the toast; for example, with 4 pending, the fourth
        // success does it.
        synchronized (this){
            scanMediaFile(file.toString());
            pendingSaveCount--;
            if (pendingSaveCount == 0) {
                hideProgressBar();
                // The toast is shown only while the fragment is attached to an activity.
                if (this.getActivity() != null)
                    ToastUtils.showToast(getString(R.string.AllPhotosSaved), Toast.LENGTH_LONG);
            }
        }
    }


    @Override
    public void updateActionBarTitle() {
        if (counterView != null) {
            if (!isSponsoredAdPosition()) {
                // The pager slot goes through toImageIndex and gets one added for one-based
                // display. For example, an image index of 0 in an ad with 5 pictures shows "1/5".
                String title = String.format(Locale.getDefault(), "%d/%d",
                        imageAdapter.toImageIndex(position)+1, ad.getPictureCount());
                counterView.setText(title);
            } else {
                // The counter is blank on a sponsored page.
                counterView.setText("");
            }
        } else {
            super.updateActionBarTitle();
        }
    }

    /**
     * Reads the position field rather than taking an argument.
     */
    protected boolean isSponsoredAdPosition() {
        return imageAdapter.isSponsoredAt(position);
    }

    @Override
    public String getActionBarTitle() {
        // The title stays empty because the counter view carries the page text.
        return "";
    }

    @Override
    public void onPhotoDownloadFailed(File file, String url) {
        Logger.error(LOG_TAG, "unable to save '" + url + "' to '" + file.toString() + "'");
        // Batch failures count down as well, so a batch that has failures still ends the progress
        // bar. For example, with 3 pending, 2 successes and 1 failure, whichever callback comes
        // last reaches zero. A failure toast is shown for each failed photo.
        if (pendingSaveCount != -1) {
            synchronized (this){
                pendingSaveCount--;
                if (pendingSaveCount == 0) {
                    hideProgressBar();
                }
            }
        } else {
            // Single save
            hideProgressBar();
        }
        ToastUtils.showToast(getString(R.string.PhotoSaveError), Toast.LENGTH_LONG);
    }

    @Override
    public void onZoomedOut() {
        // Zooming back out restores the bars and counter.
        postImmersiveOn();
        setCounterVisible(true);
        setSystemUiImmersive(true);
    }

    @Override
    public void onZoomedIn() {
        // Zooming in only posts immersive-off; the bars stay as they are.
        postImmersiveOff();
    }

    @Override
    public void onSingleTap() {
        // While immersive, a tap shows the bars and counter; otherwise it hides them. The flag is
        // flipped afterwards.
        if (immersiveMode) {
            setSystemUiImmersive(true);
            setCounterVisible(true);
            postImmersiveOn();
        } else {
            setSystemUiImmersive(false);
            setCounterVisible(false);
            postImmersiveOff();
        }

        immersiveMode = !immersiveMode;
    }

    private boolean isPortrait() {
        // Returns false when there is no context or the fragment is not added, so callers then act
        // as in landscape.
        if (mContext != null && isAdded()) {
            return (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        }

        return false;
    }

    private void postImmersiveOff() {
        // Always posts false, whatever page is showing.
        EventBus.getDefault().post(new ContactClickEvent(ad, false));
    }

    private void postImmersiveOn() {
        // Posts true on photo pages and false on sponsored ones.
        EventBus.getDefault().post(new ContactClickEvent(ad, !isSponsoredAdPosition()));
    }

    private void setCounterVisible(boolean visible) {
        if (counterView != null) {
            counterView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param immersiveOn true shows the system bars, the action bar and the gradient; false hides them
     */
    private void setSystemUiImmersive(boolean immersiveOn) {
        // Does nothing without a BaseActivity. The window flags change only when there is an
        // action bar, but the gradient is updated either way.
        if (getBaseActivity() != null) {
            ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (actionBar != null) {
                if (immersiveOn) {
                    getBaseActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    actionBar.show();
                } else {
                    // The layout flags lay content out under the bars, and IMMERSIVE keeps them
                    // hidden until the user swipes from an edge. That swipe fires the visibility
                    // listener set in onCreateView.
                    getBaseActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    actionBar.hide();
                }
            }
            gradientView.setVisibility(immersiveOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the gallery adapter with zoomable photo items and supplies the sponsored ad parameters
     * and items for the zoom screen.
     */
    private class ZoomPagerAdapter extends GalleryPagerAdapter {

        /**
         * One black drawable is shared as the placeholder by every photo item and every sponsored
         * item.
         */
        private ColorDrawable placeholderDrawable = new ColorDrawable(Color.BLACK);

        public ZoomPagerAdapter(Activity context) {
            super(context, ad);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            PagerItem item = getItems().get(position);
            if (item != null && item instanceof ZoomImageItem) {
                ZoomImageItem zoomImageItem = (ZoomImageItem) item;
                // Passes the item's own slot along with the fragment's current page.
                view = zoomImageItem.createZoomView(position, container, ZoomImageFragment.this.position);
            } else if(item != null) {
                view = item.createView(position, container, null);
            } else {
                // A null item still gets an empty FrameLayout, so the pager always has a view to
                // add.
                view = new FrameLayout(container.getContext());
            }

            // A view that is still attached to an old parent is detached first, because addView
            // throws for a child that already has a parent.
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            container.addView(view);

            return view;
        }

        @Override
        public void addImages(List<String> urls) {
            for (String image : urls) {
                getItems().add(new ZoomImageItem(image, ZoomImageFragment.this, ZoomImageFragment.this, placeholderDrawable));
            }
            notifyDataSetChanged();
        }

        @Override
        protected DfpParamData getDfpParams(Context context) {
            // Casts the host to ZoomImageActivity and returns null once the fragment is detached.
            return ZoomImageFragment.this.getActivity() != null
                    ? ((ZoomImageActivity) ZoomImageFragment.this.getActivity()).getDfpParams(true) : null;
        }


        public String getImageUrl(int position) {
            // Returns null for items that are not ImagePagerItem; callers test the result with
            // TextUtils.isEmpty.
            String imageUrl = null;
            PagerItem item = getItems().get(position);
            if (item != null && item instanceof ImagePagerItem) {
                ImagePagerItem imagePagerItem = (ImagePagerItem) item;
                imageUrl = imagePagerItem.getImageUrl();
            }
            return imageUrl;
        }

        @Override
        public void preloadSponsoredAd(ViewGroup container, int position) {
            // Preloading is skipped whenever shouldShowSponsoredAd says no ads belong on this
            // screen.
            if (shouldShowSponsoredAd()) {
                super.preloadSponsoredAd(container, position);
            }
        }

        @Override
        public PagerItem createSponsoredItem(SponsoredAdLoaderView adLoadView) {
            return createAdLoaderView(adLoadView);
        }

        public SponsoredAdItem createAdLoaderView(SponsoredAdLoaderView adLoadView) {
            return new BackgroundSponsoredAdItem(adLoadView, placeholderDrawable);
        }
    }

    @Override
    public void onDestroy() {
        // Sponsored items are removed from the adapter before the fragment is destroyed.
        if (imageAdapter != null && viewPager != null) {
            imageAdapter.removeSponsoredItems();
        }
        // Clears Glide's memory cache, releasing bitmaps held in memory when the screen goes away.
        Glide.get(getActivity()).clearMemory();
        super.onDestroy();
    }

    private void showStoragePermissionEducation(boolean goToSettings, int duration) {
        // The education text is formatted with the brand name string.
        String message = String.format(getString(R.string.ExternalStorageForSavePhotoPermissionEducation),
                getString(R.string.brand_name));
        snackbar = ToastUtils
                .makeSnackbar(rootView, message, duration)
                .setAction(goToSettings ? R.string.Settings : R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goToSettings) {
                    ((BaseActivity) getActivity()).goToSystemSettings();
                } else {
                    handleStoragePermission(false);
                }
            }
        });
        snackbar.show();
    }

    @Override
    public void onPermissionGranted(PermissionType permissionType) {
        if (permissionType == PermissionType.STORAGE) {
            // The single-photo flag is checked first, so if both flags are set only the single
            // save runs; each save method clears its own flag.
            if (savePhoto) {
                saveSinglePhoto(position);
            } else if (saveAllPhotos) {
                downloadAllPhotos();
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionType permissionType, boolean permissionPermanentlyDenied) {
        // Only a permanent denial shows the long snackbar pointing to Settings; a plain denial
        // shows nothing.
        if (permissionType == PermissionType.STORAGE && permissionPermanentlyDenied) {
            showStoragePermissionEducation(true, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onShowPermissionEducation(PermissionType permissionType) {
        if (permissionType == PermissionType.STORAGE) {
            // The indefinite snackbar stays until the user acts on it or onStop dismisses it.
            showStoragePermissionEducation(false, Snackbar.LENGTH_INDEFINITE);
        }
    }
}
