/*
 * Declares what the conversation screen exposes to its presenter: the compose field and a stream
 * of its text, the flag, delete and block options and labels, the attachment badge and limit
 * notice, and the calls that open a user profile or the conversation details.
 */
package com.belrevex.messageBox.fragments.conversation

import android.net.Uri
import com.belrevex.messageBox.models.ConversationUser
import io.reactivex.Observable

/**
 * The conversation screen as its presenter drives it.
 */
internal interface ConversationView {
    val sendImagePrefix: String
    fun focusInput()
    fun setComposeText(text: String)
    fun getComposeText(): String
    fun composeTextChanges(): Observable<String>
    fun showFlagMenu()
    fun hideFlagMenu()
    fun showDeleteOption()
    fun hideDeleteOption()
    fun showBlockUserOption()
    fun hideBlockUserOption()
    fun showFlagMessage(message: String)
    fun showFlagLabel()
    fun hideFlagLabel()
    fun showNoFlagLabel()
    fun hideNoFlagLabel()
    fun hideNoFlagButton()
    fun setAttachmentBadgeVisible(visible: Boolean)
    fun setAttachmentBadgeText(text: String)
    /**
     * This receives the images already picked along with the maximum allowed.
     */
    fun showAttachmentLimit(pickedImages: List<Uri>, maxAllowedAttachments: Int)
    fun onConversationDeleted()
    fun showUserProfile(user: ConversationUser)
    fun showDetails(conversationId: String, user: ConversationUser)
}
