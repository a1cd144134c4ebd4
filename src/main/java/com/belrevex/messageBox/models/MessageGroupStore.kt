/*
 * Groups sender messages into per-sender trackers and answers whether a message is the latest in
 * its group. rebuildGroups sorts messages by date and walks them in order, starting, extending or
 * closing groups, and matchesAny then asks those trackers. Both take the same lock, so a query
 * never sees a half-rebuilt list.
 */
package com.belrevex.messageBox.models

internal class MessageGroupStore {
    private val counterPartyGroups = mutableListOf<RecentMessageTracker>()
    private val meGroups = mutableListOf<RecentMessageTracker>()
    private val memoryLock by lazy { Any() }

    /**
     * Only conversation and multi-image messages are checked against their sender's groups; any
     * other message type always matches.
     */
    fun matchesAny(message: Message): Boolean {
        synchronized(memoryLock) {
            return when (message) {
                is ConversationMessage -> groupsFor(message.sender).any { it.isLatest(message) }
                is MultiImageMessage -> groupsFor(message.sender).any { it.isLatest(message) }
                else -> true
            }
        }
    }

    private fun clearGroups() {
        counterPartyGroups.clear()
        meGroups.clear()
    }

    private fun groupsFor(sender: MessageSender): MutableList<RecentMessageTracker> {
        return when (sender) {
            MessageSender.ME -> meGroups
            MessageSender.COUNTER_PARTY -> counterPartyGroups
        }
    }

    /**
     * Discards every group and replays the list. For ME, ME, COUNTER_PARTY, ME, groups open at the
     * first, third and fourth message, and the second may join the first group.
     */
    fun rebuildGroups(messages: List<Message>) {
        synchronized(memoryLock) {
            clearGroups()

            // sortedWith is stable, so messages with equal dates keep their input order.
            messages.sortedWith(SortByDateComparator())
                .fold<Message, Message?>(null) { previous, current ->
                    applyMessage(current, senderOf(current) != previous?.let(this::senderOf))
                    current
                }
        }
    }

    /**
     * A sender change always opens a group. The same sender joins the last of its groups whose
     * window accepts the message, or else opens one. A message with no sender disables each
     * sender's last group.
     */
    private fun applyMessage(message: Message, isNewSender: Boolean) {
        val sender = senderOf(message)
        when {
            sender != null && isNewSender -> createGroup(message)
            sender != null ->
                groupsFor(sender).lastOrNull { it.isWithinRecentWindow(message) }
                    ?.track(message) ?: createGroup(message)

            else -> closeGroups()
        }
    }

    private fun closeGroups() {
        counterPartyGroups.lastOrNull()?.disable()
        meGroups.lastOrNull()?.disable()
    }

    private fun createGroup(message: Message) {
        senderOf(message)?.let {
            val newGroupTracker = RecentMessageTracker(it)
            addGroup(newGroupTracker)
            newGroupTracker.track(message)
        }
    }

    private fun addGroup(recentMessageTracker: RecentMessageTracker) {
        groupsFor(recentMessageTracker.sender).add(recentMessageTracker)
    }

    /**
     * A null result marks a group break in applyMessage.
     */
    private fun senderOf(message: Message): MessageSender? {
        return when (message) {
            is ConversationMessage -> message.sender
            is MultiImageMessage -> message.sender
            else -> null
        }
    }

    class SortByDateComparator : Comparator<Message> {
        override fun compare(first: Message, second: Message): Int {
            return compareValues(first.sortByDate, second.sortByDate)
        }
    }
}
