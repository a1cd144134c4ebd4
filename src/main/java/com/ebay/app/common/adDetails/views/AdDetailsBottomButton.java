/*
 * Shows an animated apply button at the bottom of the ad details screen and routes taps to an
 * apply flow. ApplyButtonPresenter drives it: the sticky AdPageLabelEvent binds the button to an
 * ad, and a ContactClickEvent may bind or hide it. The presenter calls back into bindTreebayAd,
 * bindZipRecruiterAd or bindJobAd to pick the click action, and into showApplyButton to reveal the
 * button. Each click action first tracks the apply through AdSettings.
 */
package com.ebay.app.common.adDetails.views;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ebay.app.R;
import com.ebay.app.tracking.AdSettings;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.events.OpenUrlEvent;
import com.ebay.app.common.adDetails.views.presenters.ApplyButtonPresenter;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.events.ContactClickEvent;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AnimationHelper;
import com.ebay.app.externalPartner.TreebayApplyHandler;
import com.ebay.app.externalPartner.ZipRecruiterApplyHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdDetailsBottomButton extends CardView implements ApplyButtonPresenter.ApplyButtonView {

    protected FrameLayout buttonLayout;
    protected TextView buttonText;
    /**
     * True from the call to showApplyButton until its animation ends, covering both the 500 ms
     * delay and the animation itself; while it is set, isApplyButtonEnabled returns false.
     */
    private boolean pendingShow = false;
    protected AdSettings adSettings = AppConfig.getInstance().createPerformanceHandler();
    /**
     * Field initializers run after super() but before the constructor body. getPresenter therefore
     * runs before the layout is inflated, and a subclass override runs before that subclass's own
     * fields are set.
     */
    protected ApplyButtonPresenter presenter = getPresenter();

    public AdDetailsBottomButton(Context context) {
        this(context, null);
    }

    public AdDetailsBottomButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsBottomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.ad_details_bottom_button, this, true);

        buttonLayout = findViewById(R.id.button);

        buttonText = findViewById(R.id.button_text);

        setVisibility(View.GONE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        final EventBus bus = EventBus.getDefault();
        // The isRegistered check prevents a duplicate register when VISIBLE is reported again.
        if (visibility == VISIBLE) {
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        } else {
            bus.unregister(this);
        }
    }

    protected ApplyButtonPresenter getPresenter() {
        return new ApplyButtonPresenter<>(this);
    }

    /**
     * Binds the apply button to the ad of the sticky event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        presenter.bindApplyButton(event.getAd());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisplayContactButtonEvent(ContactClickEvent event) {
        // Not sticky, so contact clicks posted while this button is unregistered do not reach the
        // presenter.
        presenter.bindOrHide(event.getAd(), event.isFallback());
    }

    @Override
    public void setButtonText(int text) {
        // This overload takes a string resource id.
        if (buttonText != null) {
            buttonText.setText(text);
        }
    }

    @Override
    public void setButtonText(String text) {
        if (buttonText != null) {
            buttonText.setText(text);
        }
    }

    @Override
    public void bindTreebayAd(Ad ad) {
        // Each bind method replaces the listener on the inner button layout, so the last bind
        // decides which apply flow a tap starts.
        if (buttonLayout != null) {
            buttonLayout.setOnClickListener(view -> openTreebayAd(ad, view));
        }
    }

    private void openTreebayAd(Ad ad, View view) {
        adSettings.trackApplyClick(ad);

        TreebayApplyHandler treebayApplyHandler = new TreebayApplyHandler();
        treebayApplyHandler.apply(ad);
    }

    @Override
    public void bindZipRecruiterAd(Ad ad) {
        if (buttonLayout != null) {
            buttonLayout.setOnClickListener(view -> openZipRecruiterAd(ad, view));
        }
    }

    private void openZipRecruiterAd(Ad ad, View view) {
        adSettings.trackApplyClick(ad);

        ZipRecruiterApplyHandler zipRecruiterApplyHandler = new ZipRecruiterApplyHandler();
        zipRecruiterApplyHandler.apply(ad, true);
    }

    @Override
    public void bindJobAd(Ad ad) {
        if (buttonLayout != null) {
            buttonLayout.setOnClickListener(view -> openJobApplication(ad, view));
        }
    }

    private void openJobApplication(Ad ad, View view) {
        adSettings.trackApplyClick(ad);
        // Besides the AdSettings tracking, this records an R2SExternalBegin analytics event
        // labelled ApplyOnline for the ad.
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.setAd(ad).setLabel("ApplyOnline").sendEvent("R2SExternalBegin");

        // Uri.parse throws on a null link, so getJobLink must return a non-null link. The URL is
        // opened by whichever subscriber handles OpenUrlEvent.
        Uri uri = Uri.parse(ad.getJobLink());
        if (uri != null) {
            EventBus.getDefault().post(new OpenUrlEvent(uri.toString()));
        }
    }

    /**
     * Shows the button with an animation after a 500 ms delay.
     */
    @Override
    public void showApplyButton() {
        pendingShow = true; // pending until the show animation has ended
        // Timeline: at 0 ms the flag is set; at 500 ms the animation starts and onAnimationStart
        // makes the view VISIBLE; when the animation ends, the flag clears. Between 0 and 500 ms
        // isShown is still false, so pendingShow alone keeps isApplyButtonEnabled false.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.animateIn(0.75f, 0f, AdDetailsBottomButton.this, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pendingShow = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }, 500L); // 500 milliseconds delay
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * @return True if button is not displaying and no show is pending
     */
    @Override
    public boolean isApplyButtonEnabled() {
        // Example: hidden with no pending show gives true; during the delay, during the animation,
        // or once shown, it gives false. A hidden ancestor also makes isShown false.
        return !isShown() && !pendingShow;
    }


}
