/*
 * Builds a MessageBoxRouter whose methods each forward to one of five function properties held
 * here. The two image actions open FullScreenImageActivity by default. The ad details,
 * conversation and user profile actions only show a short toast and write a debug log line asking
 * for a real MessageBoxRouter. The setters are private, so within this class the defaults are what
 * every router gets.
 */
package com.belrevex.messageBox

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.belrevex.messageBox.models.ConversationUser

class RouterCallbacks {
    var adDetailsAction: (context: Context, adId: String) -> (Unit) = { context, _ ->
        Toast.makeText(context, "Supply a MessageBoxRouter to go to ad details!", Toast.LENGTH_SHORT).show()
        Log.d("MessageBox", "Supply a MessageBoxRouter to go to ad details!")
    }
        private set

    var conversationAction: (context: Context, conversationId: String) -> (Unit) = { context, _ ->
        Toast.makeText(context, "Supply a MessageBoxRouter to go to conversation details!", Toast.LENGTH_SHORT).show()
        Log.d("MessageBox", "Supply a MessageBoxRouter to go to conversation details!")
    }
        private set

    var userProfileAction: (context: Context, conversationUser: ConversationUser) -> (Unit) = { context, _ ->
        Toast.makeText(context, "Supply a MessageBoxRouter to go to user profile!", Toast.LENGTH_SHORT).show()
        Log.d("MessageBox", "Supply a MessageBoxRouter to go to user profile!")
    }
        private set

    /**
     * A single image opens the same screen as a gallery: a one-item list with index 0 selected.
     */
    var imageAction: (context: Context, imageUrl: String) -> (Unit) = { context, imagePath ->
        FullScreenImageActivity.start(context, listOf(imagePath), 0)
    }
        private set

    var imageGalleryAction: (context: Context, imageUrl: List<String>, selectedPosition: Int) -> (Unit) = { context, imageUrls, position ->
        FullScreenImageActivity.start(context, imageUrls, position)
    }
        private set

    /**
     * Returns a new anonymous router on every call. Its overrides read the action properties when
     * invoked, not when the router is created.
     */
    fun createRouter() = object : MessageBoxRouter {
        override fun openImage(context: Context, imageUrl: String) = imageAction(context, imageUrl)
        override fun openImageGallery(context: Context, imageUrls: List<String>, selectedPosition: Int) =
            imageGalleryAction(context, imageUrls, selectedPosition)
        override fun openAdDetails(context: Context, adId: String) = adDetailsAction(context, adId)
        override fun openConversation(context: Context, conversationId: String) = conversationAction(context, conversationId)
        override fun openUserProfile(context: Context, conversationUser: ConversationUser) = userProfileAction(context, conversationUser)
    }
}
