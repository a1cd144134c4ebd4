/*
 * Collects every MessageBoxConfig setting as a mutable property with a default, and build turns
 * the current values into the immutable config.
 */
package com.belrevex.messageBox

class MessageBoxConfigBuilder() {
    var canFlagConversation: Boolean = false
    var canDeleteConversation: Boolean = false
    var legalDisclaimerConfig: LegalDisclaimerConfig = LegalDisclaimerConfig()
    /**
     * Defaults to the shared DefaultMeetMeConfig object, so every config built without setting
     * this property refers to the same instance.
     */
    var meetMeConfig: MeetMeConfig = MeetMeConfig.DefaultMeetMeConfig
    var messageAttachmentsConfig: MessageAttachmentsConfig = MessageAttachmentsConfig.MessageAttachmentsConfigBuilder().build()
    var blockUserConfig : BlockUserConfig = BlockUserConfigBuilder().build()
    var supportsDynamicCannedMessages: Boolean = false
    var autoRefreshAfterMessageSend : Boolean = true
    var supportsExtraComposeViewActionButton: Boolean = false
    var showSolidAvatarWhenNoUserImageExists: Boolean = false
    var showUndoForConversationDeleteOperations: Boolean = true
    var imageCompressionConfig: ImageCompressionConfig = ImageCompressionConfig.ImageCompressionConfigBuilder().build()

    /**
     * Arguments are positional and must follow MessageBoxConfig's constructor order; swapping two
     * neighbouring Boolean properties would still compile but would mix up their values.
     */
    fun build() = MessageBoxConfig(
        canFlagConversation,
        canDeleteConversation,
        legalDisclaimerConfig,
        meetMeConfig,
        messageAttachmentsConfig,
        blockUserConfig,
        supportsDynamicCannedMessages,
        autoRefreshAfterMessageSend,
        supportsExtraComposeViewActionButton,
        showSolidAvatarWhenNoUserImageExists,
        showUndoForConversationDeleteOperations,
        imageCompressionConfig
    )
}
