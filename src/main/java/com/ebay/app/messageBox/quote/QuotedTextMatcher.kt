/*
 * Recognises chat messages that quote an earlier reply and pulls out the link they contain. The
 * patterns are built once, on first use of the object, from the configured endpoint host and the
 * message box reply prefix, so later setting changes are not picked up. isQuotedMessage and
 * isQuotedText test a whole message against them. extractLinkText returns a trailing link that
 * points at the same host.
 */
package com.ebay.app.messageBox.quote

import android.text.TextUtils

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.messageBox.models.MBChatMessage

object QuotedTextMatcher {

    private val baseUrlPattern: String
    private val quotedReplyPattern: String
    private val ellipsisPattern: String

    init {
        val appSettings = AppSettings.getInstance()
        baseUrlPattern = "http[s]?://" + appSettings.endpoint.host

        val appConfig = DefaultAppConfig.getInstance()
        val messageBoxConfig = appConfig.messageBoxConfig

        val replyPrefix = messageBoxConfig.replyPrefix

        quotedReplyPattern = replyPrefix + "[\\s]*:[\\s]*" + baseUrlPattern + ".*[\\n]*.*"
        ellipsisPattern = replyPrefix + ".*[\\.\\.\\.]{1}.*"
    }

    fun isQuotedMessage(mbChatMessage: MBChatMessage): Boolean {
        return isQuotedText(mbChatMessage.message)
    }

    fun isQuotedText(input: String?): Boolean {
        var isQuoted = false

        // Null and empty input are never treated as quoted.
        if (input == null || TextUtils.isEmpty(input)) {
            return isQuoted
        }

        // Both regexes are compiled again on every call.
        if (input.matches(quotedReplyPattern.toRegex()) || input.matches(ellipsisPattern.toRegex())) {
            input.replace("\n", "")
            isQuoted = true
        }

        return isQuoted
    }

    fun extractLinkText(mbChatMessage: MBChatMessage):String{
        val message = mbChatMessage.message

        if(TextUtils.isEmpty(message)){
            return ""
        }

        // Find where the link starts
        val urlStartIndex = message.indexOf("http")

        // a link was found
        if (urlStartIndex >= 0) {
            val potentialLink = message.substring(urlStartIndex)

            // The whole remainder must match, so a link to another host, or text on a new line
            // after the link, gives "".
            if (potentialLink.matches((baseUrlPattern + ".*").toRegex())) {
                return potentialLink
            }
        }

        return ""
    }
}
