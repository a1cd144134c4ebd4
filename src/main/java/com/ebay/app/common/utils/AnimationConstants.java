package com.ebay.app.common.utils;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Values the app's small view animations share.
 */
public final class AnimationConstants {

    /** The platform's own default: slow at both ends, fast in between. */
    public static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private AnimationConstants() {
    }
}
