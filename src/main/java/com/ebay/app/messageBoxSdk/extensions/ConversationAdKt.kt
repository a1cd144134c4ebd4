/*
 * Converts an app Ad into the messaging SDK's ConversationAd, with its id, title, first picture
 * URL and a seller built from the ad's user.
 */
package com.ebay.app.messageBoxSdk.extensions

import com.ebay.app.common.cache.UserProfileRepository
import com.ebay.app.common.models.ad.Ad
import com.belrevex.messageBox.models.ConversationAd
import com.belrevex.messageBox.models.ConversationAdBuilder
import com.belrevex.messageBox.models.ConversationUserBuilder

fun Ad.toConversationAd(): ConversationAd {
    val builder = ConversationAdBuilder()
    val profile = UserProfileRepository.getInstance().getUserProfile(userId)
    builder.setIdentifier(id)
    builder.setTitle(title)
    // An ad with no pictures gets an empty image URL.
    builder.setImageUrl(pictures.firstOrNull()?.adListUrl ?: "")
    val userBuilder = ConversationUserBuilder()
    userBuilder.id = userId ?: ""
    // The seller name falls back from the profile's display name to posterContactName, then to an
    // empty string.
    userBuilder.name = profile?.displayName ?: posterContactName ?: ""
    builder.setSeller(userBuilder.build())
    return builder.build()
}
