/*
 * Navigation hooks the message box calls out to: a single image, an image gallery opened at a
 * chosen position, ad details, a conversation and a user profile.
 */
package com.belrevex.messageBox

import android.content.Context
import com.belrevex.messageBox.models.ConversationUser

interface MessageBoxRouter {
    fun openImage(context: Context, imageUrl: String)
    fun openImageGallery(context: Context, imageUrls: List<String>, selectedPosition: Int)
    fun openAdDetails(context: Context, adId: String)
    fun openConversation(context: Context, conversationId: String)
    fun openUserProfile(context: Context, conversationUser: ConversationUser)
}
