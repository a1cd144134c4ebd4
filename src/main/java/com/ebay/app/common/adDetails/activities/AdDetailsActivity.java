package com.ebay.app.common.adDetails.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.adDetails.AdCounterTracker;
import com.ebay.app.common.adDetails.AdDetailsLoader;
import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.events.OpenUrlEvent;
import com.ebay.app.common.adDetails.views.presenters.AdContactPresenter;
import com.ebay.app.common.callback.ContextHelper;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.ContactButtonClickEvent;
import com.ebay.app.common.events.ScrollEvent;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.raw.AdCounterType;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.Callback2;
import com.ebay.app.contactPoster.actions.ContactActionRouter;
import com.ebay.app.flagAds.FlaggedAdsManager;
import com.ebay.app.flagAds.models.FlagAdReason;
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement;
import com.ebay.app.sponsoredAd.models.DfpParamData;
import com.ebay.app.userAccount.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Shows one ad's details. The ad comes in the "args" extra, as the ad itself ("ad") or as a
 * position ("position") in the list the subclass shows. An ad known only by its id is loaded
 * first. The page's views bind on the sticky AdPageLabelEvent this screen posts; the links they
 * hand off (OpenUrlEvents) open in the browser, and the contact bar's taps reach the poster.
 * Another user's ad can be reported from the menu.
 */
public class AdDetailsActivity extends BaseActivity {
    protected Ad ad;
    private AdContactPresenter contactPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_details_activity);
        // The gallery's count and label fade as the page scrolls the gallery away.
        View gallery = findViewById(R.id.adDetailsImagePager);
        ((NestedScrollView) findViewById(R.id.adDetailsScrollView)).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, x, y, oldX, oldY) -> EventBus.getDefault().post(new ScrollEvent(true, -y, gallery.getHeight())));
        contactPresenter = new AdContactPresenter(new ContactActionRouter(this), new Handler(Looper.getMainLooper()));
        Bundle args = getIntent().getBundleExtra("args");
        if (args == null) {
            args = new Bundle();
        }
        ad = args.containsKey("ad") ? args.getParcelable("ad") : getAdAt(args.getInt("position", 0));
        if (ad == null) {
            finish();
        } else if (ad.getDetailsLoaded()) {
            showAd(ad);
        } else {
            new AdDetailsLoader().loadAd(ad.getId(), new AdDetailsLoader.AdDetailsCallback() {
                @Override
                public void onAdLoaded(Ad loaded) {
                    // A screen left before the ad came posts no page for it: onDestroy has cleared that.
                    if (isDestroyed()) {
                        return;
                    }
                    loaded.setDetailsLoaded(true);
                    showAd(loaded);
                }

                @Override
                public void onError(ApiErrorResult errors) {
                    Toast.makeText(AdDetailsActivity.this, errors.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    /**
     * The ad at this position of the list the screen pages through; this screen has none.
     */
    protected Ad getAdAt(int position) {
        return null;
    }

    protected void showAd(Ad ad) {
        this.ad = ad;
        setTitle(ad.getTitle());
        contactPresenter.setAd(ad);
        contactPresenter.loadUserRatings();
        invalidateOptionsMenu();
        EventBus.getDefault().postSticky(new AdPageLabelEvent(ad, getPageType(ad)));
        new AdCounterTracker().incrementCounter(AdCounterType.vip, ad);
    }

    /**
     * The seller sees their own ad on the seller page.
     */
    protected PageType getPageType(Ad ad) {
        return ad.belongsToSignedInUser() ? PageType.SELLER_VIP : PageType.VIP;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A link the page hands off (the ad's website, a partner's apply page, a tab's call to action)
     * opens in the browser; a missing one is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenUrlEvent link) {
        if (link.getValue() != null) {
            new ContextHelper(this).launchUrl(link.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactButtonClickEvent event) {
        contactPresenter.onContactMethodSelected(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (ad != null && ad.getDetailsLoaded() && AppConfig.getInstance().isFlagAdEnabled()
                && !ad.belongsToSignedInUser() && !new FlaggedAdsManager().isAdFlagged(ad.getId())) {
            menu.add(Menu.NONE, R.id.flag_ad_menu_item, Menu.NONE, R.string.flag_ad_title);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.flag_ad_menu_item) {
            showFlagAdReasons();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The user picks why the ad is reported; the report goes to the server in the user's name.
     */
    private void showFlagAdReasons() {
        final List<FlagAdReason> reasons = AppConfig.getInstance().getFlagAdReasons();
        String[] labels = new String[reasons.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = reasons.get(i).getLabel();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.flag_ad_title)
                .setItems(labels, (dialog, which) -> new FlaggedAdsManager().flagAd(ad.getId(), reasons.get(which).getCode(),
                        UserManager.getInstance().getLoggedInUsername(), null, new Callback2<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                runOnUiThread(() -> {
                                    Toast.makeText(AdDetailsActivity.this, R.string.flag_ad_sent, Toast.LENGTH_SHORT).show();
                                    invalidateOptionsMenu();
                                });
                            }

                            @Override
                            public void onFail(ApiErrorResult error) {
                                runOnUiThread(() -> Toast.makeText(AdDetailsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                        }))
                .show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().removeStickyEvent(AdPageLabelEvent.class);
        super.onDestroy();
    }

    public String getSearchKeywords() {
        return "";
    }

    public String getSearchCategory() {
        return "";
    }

    public String getSearchLocation() {
        return "";
    }

    public DfpParamData getDfpParamData(boolean isGallery, SponsoredAdPlacement placement) {
        return new DfpParamData(placement);
    }
}
