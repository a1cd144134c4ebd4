package com.belrevex.messageBox.adapters.itemAnimators

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

/**
 * The interpolators of the message list's add animations.
 */
internal object AnimationInterpolators {
    /** A slide that comes to rest gently. */
    fun slideIn(): TimeInterpolator = DecelerateInterpolator()

    /** An even fade. */
    fun fadeIn(): TimeInterpolator = LinearInterpolator()
}
