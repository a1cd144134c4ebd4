/*
 * Implements the library's MessageBoxRouter by starting the app's own activities for images, ad
 * details, conversations and user profiles.
 */
package com.ebay.app.messageBoxSdk.wiring

import android.content.Context
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.messageBox.activities.MessageBoxChatZoomImageActivity
import com.ebay.app.messageBox.config.DefaultMessageBoxConfig
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.search.activities.PostersAdListActivity
import com.belrevex.messageBox.MessageBoxRouter
import com.belrevex.messageBox.models.ConversationUser

/**
 * The config only gates openUserProfile; by default it is the app-wide message box config.
 */
class MessageBoxNavigator(private val messageBoxConfig: DefaultMessageBoxConfig = DefaultAppConfig.getInstance().messageBoxConfig) : MessageBoxRouter {

    override fun openImageGallery(context: Context, imageUrls: List<String>, selectedPosition: Int) {
        // A position at or beyond the list end opens nothing, e.g. 2 URLs with position 2; the
        // zoom screen receives only the selected URL, not the whole list.
        if (imageUrls.size > selectedPosition) {
            MessageBoxChatZoomImageActivity.start(context, imageUrls[selectedPosition])
        }
    }

    override fun openImage(context: Context, imageUrl: String) {
        MessageBoxChatZoomImageActivity.start(context, imageUrl)
    }

    override fun openAdDetails(context: Context, adId: String) {
        SingleAdDetailsActivity.start(context, adId)
    }

    override fun openConversation(context: Context, conversationId: String) {
        MessageBoxSdkChatActivity.launcher.start(context, conversationId)
    }

    override fun openUserProfile(context: Context, conversationUser: ConversationUser) {
        // When user profiles are disabled in the config the tap is ignored; otherwise the
        // counterparty's id opens their ad list.
        if (messageBoxConfig.isUserProfileEnabled()) {
            PostersAdListActivity.launcher.start(context, conversationUser.id)
        }
    }
}
