package com.ebay.app.common.utils;

import android.animation.Animator;
import android.view.View;

/**
 * The app's small view animations.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    /**
     * Grows the view from the given scale and fades it in from the given alpha, to its full size and
     * opacity; the listener hears the animation's start and end.
     */
    public static void animateIn(float fromScale, float fromAlpha, View view, Animator.AnimatorListener listener) {
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        view.setAlpha(fromAlpha);
        view.animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setInterpolator(AnimationConstants.DEFAULT_INTERPOLATOR)
                .setListener(listener);
    }
}
