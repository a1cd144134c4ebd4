/*
 * Declares what a conversation-list row must offer its presenter. These are setters for the title,
 * subtitle, image, date and last-message line, title-style switches, and click hooks that take the
 * bound view model.
 */
package com.belrevex.messageBox.adapters.viewHolders

import com.belrevex.messageBox.models.ConversationViewModel

interface ConversationItemView {
    fun onItemClicked(conversationViewModel: ConversationViewModel)

    fun onItemLongClicked(conversationViewModel: ConversationViewModel): Boolean

    fun setTitle(title: String)

    fun setSubtitle(subtitle: String)

    fun setImage(imageUrl: String)

    fun setDate(timeStamp: String)

    fun setActivated(activated: Boolean)

    fun setDraft(draft: String)

    fun showPhoto()

    fun setLastMessage(text: String)

    fun showNoDraft()

    fun showBoldTitle()

    fun showUnreadCount(unreadCount: Int)

    fun showNormalTitle()

    fun resetTitle()
}
