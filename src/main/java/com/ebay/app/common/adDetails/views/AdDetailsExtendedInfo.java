/*
 * A hidden vertical section for an ad's extended information. While its window is visible it
 * subscribes to the default EventBus, and the sticky AdPageLabelEvent hands the ad to
 * AdDetailsExtendedInfoPresenter. showExtendedInfo opens a dialog of the ad's extended-info
 * entries, and picking one starts ExtendedInfoActivity for that entry and the ad.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ebay.app.common.adDetails.activities.ExtendedInfoActivity;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdDetailsExtendedInfoPresenter;
import com.ebay.app.common.adDetails.views.propertygroup.ExtendedInfoDialog;
import com.ebay.app.common.adDetails.views.propertygroup.ExtendedInfoListener;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.models.ad.extendedInfo.ExtendedInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View that provides Extended Information about the Ad.
 */
public class AdDetailsExtendedInfo extends LinearLayout {
    /**
     * The field initializer runs after the LinearLayout constructor and before the constructor
     * body, so the presenter exists before any event can be delivered.
     */
    private AdDetailsExtendedInfoPresenter presenter = new AdDetailsExtendedInfoPresenter(this);

    public AdDetailsExtendedInfo(Context context) {
        this(context, null);
    }

    public AdDetailsExtendedInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts GONE, and nothing in this class sets the section to visible.
     */
    public AdDetailsExtendedInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * Registers only once while visible, because EventBus throws on a duplicate registration, and
     * unregisters for any other visibility.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        EventBus eventBus = EventBus.getDefault();
        if (visibility == VISIBLE) {
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        } else {
            eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        presenter.bindExtendedInfo(event.getAd());
    }

    /**
     * The dialog is anchored to this view and lists the ad's extended infos. The listener captures
     * the ad and starts the activity from the view's context when an entry is chosen.
     */
    public void showExtendedInfo(Ad ad) {
        final ExtendedInfoDialog extendedInfoDialog = new ExtendedInfoDialog(getContext());
        ExtendedInfoListener extendedInfoListener = new ExtendedInfoListener() {
            @Override
            public void onExtendedInfoSelected(ExtendedInfo extendedInfo) {
                Intent intent = ExtendedInfoActivity.createIntent(extendedInfo, ad);
                getContext().startActivity(intent);
            }
        };
        extendedInfoDialog.show(this, ad.getExtendedInfos(), extendedInfoListener);
    }


}
