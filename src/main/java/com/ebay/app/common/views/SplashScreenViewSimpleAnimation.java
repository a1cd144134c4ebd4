/*
 * The logo and progress bar are built in code rather than from a layout. The bar stays hidden
 * until show is called, and startAnimation hides it again before the logo animation runs.
 */
package com.ebay.app.common.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The splash screen: the app logo with a progress bar under it. The closing animation fades the
 * logo out while it grows; devices older than year class 2012 skip it and finish at once.
 */
public class SplashScreenViewSimpleAnimation extends FrameLayout {

    private static final long ANIMATION_MILLIS = 400;
    private static final int MIN_ANIMATED_YEAR_CLASS = 2012;

    private final ImageView logo;
    private final ProgressBar progressBar;
    /**
     * The default lets the animation run unless setYearClass lowers it; YearClass.CLASS_UNKNOWN
     * (-1) also counts as too old.
     */
    private int yearClass = MIN_ANIMATED_YEAR_CLASS;

    public SplashScreenViewSimpleAnimation(Context context) {
        this(context, null);
    }

    public SplashScreenViewSimpleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        logo = new ImageView(context);
        // The app's launcher icon serves as the logo.
        logo.setImageResource(context.getApplicationInfo().icon);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressBar.setVisibility(View.GONE);
    }

    public void setLogoBottomMargin(int bottomMarginPx) {
        // The cast holds because the constructor added the logo with FrameLayout parameters.
        LayoutParams params = (LayoutParams) logo.getLayoutParams();
        params.bottomMargin = bottomMarginPx;
        logo.setLayoutParams(params);
    }

    public void setYearClass(int yearClass) {
        this.yearClass = yearClass;
    }

    /**
     * Runs the closing animation; the listener hears its start and end.
     */
    public void startAnimation(Animator.AnimatorListener listener) {
        hide();
        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(
                ObjectAnimator.ofFloat(logo, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(logo, View.SCALE_X, 1f, 1.5f),
                ObjectAnimator.ofFloat(logo, View.SCALE_Y, 1f, 1.5f));
        // A year class of 2011 gives 0 ms, so the listener hears start and end almost at once;
        // 2012 or later gives 400 ms.
        animation.setDuration(yearClass < MIN_ANIMATED_YEAR_CLASS ? 0 : ANIMATION_MILLIS);
        // The listener still receives the end callback with a zero duration, so callers can move
        // on from there in both cases.
        animation.addListener(listener);
        animation.start();
    }
}
