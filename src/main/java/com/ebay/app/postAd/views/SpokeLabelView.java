package com.ebay.app.postAd.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.postAd.activities.PostAdActivity;
import com.ebay.app.postAd.config.PostAdConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * A row of the post form that opens one step of it (a "spoke"): its hint, and under it a summary
 * of what the step holds. A spoke counts as valid once its step is complete. Spokes with event
 * handlers hear the event bus while they are attached.
 */
public abstract class SpokeLabelView extends PostAdBaseView {

    private final TextView hintView;
    private final TextView summaryView;

    public SpokeLabelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.post_ad_spoke_label, this);
        hintView = findViewById(R.id.spokeLabelHint);
        summaryView = findViewById(R.id.spokeLabelSummary);
        hintView.setText(getHint());
        setOnClickListener(getOnClickListener());
    }

    protected abstract OnClickListener getOnClickListener();

    protected abstract String getSpokeSummaryText();

    public abstract boolean isComplete();

    protected abstract int getHint();

    /** The post screen the spoke sits in. */
    protected PostAdActivity getActivity() {
        return (PostAdActivity) getPostAdHost();
    }

    protected boolean isLocationEnabled() {
        return PostAdConfig.getInstance().isLocationAvailable();
    }

    @Override
    public boolean isValid() {
        return isComplete();
    }

    public void updateSummary() {
        String summary = getSpokeSummaryText();
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void updateLabel() {
        hintView.setText(getHint());
        updateSummary();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private boolean hasSubscribers() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
