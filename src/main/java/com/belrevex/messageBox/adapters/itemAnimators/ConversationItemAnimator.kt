/*
 * Replaces the default item animations for the conversation list. Removals, moves and changes
 * finish at once without animating. animateAdd hides certain holders and queues them: the
 * CannedMessagesViewHolder at adapter position 1 goes to pendingAdditions, and other
 * canned-message or conversation-message holders go to pendingRemovals. Any other added holder
 * finishes immediately. runPendingAnimations then slides the first queue in over 450 ms and fades
 * the second in over 300 ms through viewHolderAnimator, which calls dispatchAddFinished when each
 * animation ends.
 */
package com.belrevex.messageBox.adapters.itemAnimators

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.adapters.viewHolders.CannedMessagesViewHolder
import com.belrevex.messageBox.adapters.viewHolders.ConversationMessageViewHolder

class ConversationItemAnimator(
    private val viewHolderAnimator: ViewHolderAnimator = ViewHolderAnimator()
) : DefaultItemAnimator() {

    private val pendingRemovals = mutableListOf<RecyclerView.ViewHolder>()
    private val pendingAdditions = mutableListOf<RecyclerView.ViewHolder>()

    init {
        // With change animations off, an updated item keeps its holder, so animateChange receives
        // the same holder twice and dispatches it only once, as oldHolder.
        supportsChangeAnimations = false
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean =
        when {
            holder.isHeaderViewHolder() -> holder.queueAddition()
            // Position 1 is tested first, so a canned-message holder there slides in rather than
            // fading in.
            holder.isMessageViewHolder() -> holder.queueRemoval()

            else -> {
                dispatchAddFinished(holder)
                false
            }
        }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        dispatchRemoveFinished(holder)
        return false
    }

    override fun animateMove(
        holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int,
        toX: Int, toY: Int
    ): Boolean {
        dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ) =
        false.also {
            if (oldHolder != null) {
                dispatchChangeFinished(oldHolder, true)
            }
            if (newHolder != null && newHolder != oldHolder) {
                dispatchChangeFinished(newHolder, false)
            }
        }

    override fun runPendingAnimations() {
        // super runs whatever DefaultItemAnimator queued itself; the two custom queues are played
        // and emptied afterwards.
        super.runPendingAnimations()
        dispatchAdditions()
        dispatchRemovals()
    }

    private fun dispatchAdditions() {
        pendingAdditions.dispatchEach(450) { holder, itemAnimator, duration ->
            viewHolderAnimator.animateSlideIn(holder, itemAnimator, duration) // ms
        }
    }

    private fun dispatchRemovals() {
        pendingRemovals.dispatchEach(300) { holder, itemAnimator, duration ->
            viewHolderAnimator.animateFadeIn(holder, itemAnimator, duration) // ms
        }
    }

    private fun MutableList<RecyclerView.ViewHolder>.dispatchEach(
        duration: Long,
        f: (holder: RecyclerView.ViewHolder, itemAnimator: ConversationItemAnimator, duration: Long) -> Unit
    ) {
        forEach { holder ->
            f(holder, this@ConversationItemAnimator, duration)
        }
        // Emptying the list after dispatch keeps a holder from being animated again on the next
        // runPendingAnimations call.
        clear()
    }

    private fun RecyclerView.ViewHolder.isHeaderViewHolder(): Boolean =
        this is CannedMessagesViewHolder && this.adapterPosition == 1

    private fun RecyclerView.ViewHolder.isMessageViewHolder(): Boolean =
        (this is CannedMessagesViewHolder && this.adapterPosition != 1) ||
                this is ConversationMessageViewHolder

    private fun RecyclerView.ViewHolder.queueAddition(): Boolean {
        queueHolder(pendingAdditions)
        return true
    }

    private fun RecyclerView.ViewHolder.queueRemoval(): Boolean {
        queueHolder(pendingRemovals)
        return true
    }

    private fun RecyclerView.ViewHolder.queueHolder(holderPool: MutableList<RecyclerView.ViewHolder>) {
        // The holder is hidden at once so the item is not seen in its final place before its
        // animation starts.
        viewHolderAnimator.hideHolder(this)
        holderPool.add(this)
    }
}
