package com.ebay.app.messageBox

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import com.ebay.app.common.utils.ResourceRetriever
import com.ebay.app.messageBox.models.Conversation
import com.ebay.app.messageBox.models.RawPapiMessageLink

/**
 * Makes the linked parts of a platform message of the conversation clickable.
 */
class NavigationLinkSpannableBuilder(private val conversation: Conversation,
                                     private val resourceRetriever: ResourceRetriever) {

    /**
     * Each link covers its characters start to end of the text; a link outside the text or without
     * a url is left out.
     */
    fun generateSpannableWithClickableLinks(text: String, links: List<RawPapiMessageLink>): SpannableString {
        val spannable = SpannableString(text)
        links.filter { !it.url.isNullOrEmpty() && it.start >= 0 && it.start < it.end && it.end <= text.length }
            .forEach { spannable.setSpan(URLSpan(it.url), it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return spannable
    }
}
