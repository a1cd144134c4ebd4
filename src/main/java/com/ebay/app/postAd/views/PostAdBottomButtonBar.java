/*
 * A bottom bar with preview and post buttons that slides vertically. It starts pushed down by its
 * bar height. show makes it visible and animates translationY to 0, while hide animates it back
 * down and sets it GONE at the end. The animating flag lets a call made during an animation start
 * a new one. disableButtonsTemporarily switches off both buttons and re-enables them 500 ms later.
 */
package com.ebay.app.postAd.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ebay.app.R;

public class PostAdBottomButtonBar extends LinearLayout {


    private Button previewAdButton;
    private Button postAdButton;

    private int barHeight;
    private boolean animating = false;

    public PostAdBottomButtonBar(Context context) {
        super(context);
        initView();
    }

    public PostAdBottomButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostAdBottomButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.post_ad_bottom_bar, this, true);
        previewAdButton = (Button) findViewById(R.id.preview_ad_button);
        postAdButton = (Button) findViewById(R.id.post_ad_button);
        barHeight = getResources().getDimensionPixelSize(R.dimen.promote_bottom_bar_height);
        // Starts offset below by the bar height, so the first show() slides it in.
        setTranslationY(barHeight);
    }

    public void showButtons() {
        previewAdButton.setVisibility(VISIBLE);
        postAdButton.setVisibility(VISIBLE);
    }

    public void showPostAdButtonOnly() {
        previewAdButton.setVisibility(GONE);
        postAdButton.setVisibility(VISIBLE);
    }

    public void hide() {
        // If the bar is fully shown or still moving, it slides down. Otherwise it is already
        // offset and is just set GONE without animating.
        if (getTranslationY() == 0 || animating) {
            animateTranslation(0, barHeight);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);

        // No animation is started when the bar already rests at 0. The start value is fixed at
        // barHeight, so a show during a hide jumps to the bottom before sliding up.
        if (getTranslationY() != 0 || animating) {
            animateTranslation(barHeight, 0);
        }
    }

    public void disableButtonsTemporarily() {
        postAdButton.setEnabled(false);
        previewAdButton.setEnabled(false);
        // The runnable is posted to this view's message queue and re-enables both buttons after
        // 500 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                postAdButton.setEnabled(true);
                previewAdButton.setEnabled(true);
            }
        }, 500);
    }

    public void setPreviewAdButtonClickListener(OnClickListener listener) {
        previewAdButton.setOnClickListener(listener);
    }

    public void setPostAdButtonClickListener(OnClickListener listener) {
        postAdButton.setOnClickListener(listener);
    }

    private void animateTranslation(int start, final int end) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(PostAdBottomButtonBar.this, View.TRANSLATION_Y, start, end);
        // Duration comes from the feature_selector_duration integer resource.
        anim.setDuration(getResources().getInteger(R.integer.feature_selector_duration));
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                animating = false;
                // Only a slide that ends off position 0 sets the bar GONE. A slide to 0 leaves it
                // visible.
                if (end != 0) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        anim.start();
    }
}
