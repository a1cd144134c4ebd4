/*
 * Holds the attachment settings; the nested builder starts disabled with both image limits at
 * four, and build copies its current fields into a new data class.
 */
package com.belrevex.messageBox

@Suppress("MemberVisibilityCanBePrivate")
data class MessageAttachmentsConfig(
    val enable: Boolean,
    val maxNumberOfImageAttachments: Int,
    val maxNumberOfImagesForGrouping: Int
) {
    class MessageAttachmentsConfigBuilder {
        var enabled: Boolean = false
        var maxNumberOfImageAttachments: Int = 4
        var maxNumberOfImagesForGrouping: Int = 4

        fun build(): MessageAttachmentsConfig {
            return MessageAttachmentsConfig(enabled, maxNumberOfImageAttachments, maxNumberOfImagesForGrouping)
        }
    }
}
