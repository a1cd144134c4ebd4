/*
 * A default item animator with change animations off and a 450 ms add duration, in which items
 * moving up start an extra 100 px lower.
 */
package com.belrevex.messageBox.adapters.itemAnimators

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class SlideItemAnimator() : DefaultItemAnimator() {

    init {
        supportsChangeAnimations = false
        addDuration = 450
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int,
        toX: Int, toY: Int
    ): Boolean {

        val moveDistance = toY - fromY
        if (moveDistance < 0) {
            // A negative distance means the item moves up; super.animateMove adds the current
            // translationY to fromY, so the slide starts 100 px lower.
            ViewCompat.setTranslationY(holder.itemView, 100f)
        }

        return super.animateMove(holder, fromX, fromY, toX, toY)
    }

    override fun endAnimation(holder: RecyclerView.ViewHolder) {
        ViewCompat.setTranslationY(holder.itemView, 0f)
        super.endAnimation(holder)
    }
}
