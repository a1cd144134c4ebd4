/*
 * Shows an ad's description as link-aware text: the constructor inflates the layout and then asks
 * the subclass for its presenter, each AdPageLabelEvent hands the event's ad to that presenter,
 * and setText is the way in for the finished text.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdDescriptionPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ad's description text. Binds on the sticky AdPageLabelEvent while the window is visible;
 * subclasses pick the presenter.
 */
public abstract class DescriptionBase extends AdDetailsSectionBase {
    protected AdDescriptionPresenter presenter;
    private final TextView descriptionView;

    public DescriptionBase(Context context) {
        this(context, null);
    }

    public DescriptionBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescriptionBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_description, this, true);
        descriptionView = findViewById(R.id.adDescription);
        // Without this movement method, link spans in the text would show but not respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        // Called last, once the text view exists; it runs inside this constructor, before the
        // subclass's own field initializers, and must leave presenter set, since each event goes
        // straight to it.
        initPresenter();
    }

    protected abstract void initPresenter();

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        presenter.bindAd(event.getAd());
    }

    public void setText(Spanned text) {
        descriptionView.setText(text);
    }
}
