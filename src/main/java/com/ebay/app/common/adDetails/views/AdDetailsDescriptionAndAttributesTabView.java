/*
 * A two-tab section that shows either the ad description or the ad attributes, with the
 * description shown first because the attributes container starts GONE. Selecting a tab passes its
 * position to AttributesVisibilityPresenter, then notifies an optional TabClickedListener. The
 * presenter works the view through AttributesVisibilityView: expandAttributes shows the
 * description and hides the attributes, collapseAttributes does the reverse, and clearAttributes
 * and showAttributes hide or show the tab strip. While its window is visible the view listens for
 * the sticky AdPageLabelEvent and hands the ad to the presenter.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AttributesVisibilityPresenter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class presents the tabs view for description and attributes.
 * By default, the description is displayed.
 */
public class AdDetailsDescriptionAndAttributesTabView extends LinearLayout implements AttributesVisibilityPresenter.AttributesVisibilityView {

    TabLayout tabLayout;
    LinearLayout descriptionContainer;
    FrameLayout attributesContainer;
    AttributesVisibilityPresenter presenter;

    /**
     * Optional, null until setOnTabClickedListener is called, and checked for null before each
     * use.
     */
    private TabClickedListener tabClickedListener;

    public AdDetailsDescriptionAndAttributesTabView(Context context) {
        this(context, null);
    }

    public AdDetailsDescriptionAndAttributesTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsDescriptionAndAttributesTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_tab_description_and_attributes, this, true);
        initViews();
    }

    /**
     * The isRegistered guard avoids EventBus's exception on double registration. Any non-visible
     * state unregisters.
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

    /**
     * Must run after inflation so the lookups find the inflated children. The presenter is built
     * here, before any event can arrive.
     */
    private void initViews() {
        tabLayout = findViewById(R.id.ad_details_description_attributes_tab_inner_layout);
        descriptionContainer = findViewById(R.id.description_container);
        attributesContainer = findViewById(R.id.attributes_container);
        attributesContainer.setVisibility(GONE);
        presenter = new AttributesVisibilityPresenter(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The presenter is updated before the listener is told. Only a change of selection
                // reaches here, because reselecting a tab does nothing.
                presenter.onStateChanged(tab.getPosition());
                if (tabClickedListener != null) {
                    tabClickedListener.onTabClicked();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * The sticky event is replayed on every registration. Binding is posted to the view's message
     * queue instead of running inline, so it runs on a later main-thread pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        post(new Runnable() {
            public void run() {
                presenter.bindAttributes(event.getAd());
            }
        });
    }

    @Override
    public void expandAttributes() {
        descriptionContainer.setVisibility(VISIBLE);
        attributesContainer.setVisibility(GONE);
    }

    @Override
    public void collapseAttributes() {
        descriptionContainer.setVisibility(GONE);
        attributesContainer.setVisibility(VISIBLE);
    }

    /**
     * Hides only the tab strip. The visibility of the two containers stays as it was.
     */
    @Override
    public void clearAttributes() {
        tabLayout.setVisibility(GONE);
    }

    @Override
    public void showAttributes() {
        tabLayout.setVisibility(VISIBLE);
    }

    /**
     * Holds one listener: a new call replaces the old one, and null stops notifications.
     */
    public void setOnTabClickedListener(TabClickedListener listener) {
        tabClickedListener = listener;
    }

    public interface TabClickedListener {
        void onTabClicked();
    }
}
