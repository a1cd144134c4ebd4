/*
 * Runs the view-property animations for ConversationItemAnimator's queued additions. A holder is
 * first hidden with alpha 0, then reset and either slid in from the right or faded in. When each
 * animation ends it calls dispatchAddFinished on the given animator, so RecyclerView knows the add
 * is done.
 */
package com.belrevex.messageBox.adapters.itemAnimators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolderAnimator {

    fun hideHolder(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            alpha = 0f
        }
    }

    /**
     * Clears every transform left over from the view's previous use and returns the pivots to the
     * centre. The listener is removed before cancel, so cancelling cannot fire an old
     * onAnimationEnd and report a finish twice.
     */
    private fun resetView(view: View) {
        view.apply {
            alpha = 1f
            scaleY = 1f
            scaleX = 1f
            translationY = 0f
            translationX = 0f
            rotation = 0f
            rotationY = 0f
            rotationX = 0f
            pivotY = (measuredHeight / 2).toFloat()
            pivotX = (measuredWidth / 2).toFloat()
            animate()
                .setListener(null)
                .setInterpolator(null)
                .cancel()
        }
    }

    fun animateSlideIn(
        holder: RecyclerView.ViewHolder, conversationItemAnimator: ConversationItemAnimator,
        duration: Long
    ) {
        holder.itemView.apply {
            resetView(this)
            // The item starts one full width to the right, for example 1080 px for a 1080 px wide
            // item, and slides back to 0.
            translationX = measuredWidth.toFloat()

            animate()
                .translationX(0f)
                .setDuration(duration)
                .setInterpolator(AnimationInterpolators.slideIn())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        conversationItemAnimator.dispatchAddFinished(holder)
                    }
                }).apply { start() }
        }
    }

    fun animateFadeIn(
        holder: RecyclerView.ViewHolder, conversationItemAnimator: ConversationItemAnimator,
        duration: Long
    ) {
        holder.itemView.apply {
            resetView(this)
            // resetView set alpha to 1, so the view is hidden again before the fade starts.
            alpha = 0f

            animate()
                .alpha(1f)
                .setDuration(duration)
                .setStartDelay(0)
                .setInterpolator(AnimationInterpolators.fadeIn())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        conversationItemAnimator.dispatchAddFinished(holder)
                    }
                }).apply { start() }
        }
    }
}
