package com.ebay.app.quickReply.model

import com.google.gson.annotations.SerializedName

/**
 * One ready-made reply offered for the ads of a category.
 */
data class QuickReplyItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("text") val text: String? = null
)
