package com.belrevex.messageBox

/**
 * This is an immutable configuration class which allows for behavior changes in the SDK
 */
data class MessageBoxConfig (
    val canFlagConversation: Boolean,
    val canDeleteConversation: Boolean,
    val legalDisclaimerConfig: LegalDisclaimerConfig,
    val meetMeConfig: MeetMeConfig,
    val messageAttachmentsConfig: MessageAttachmentsConfig,
    val blockUserConfig: BlockUserConfig,
    val supportsDynamicCannedMessages: Boolean,
    val autoRefreshAfterMessageSend: Boolean,
    val supportsExtraComposeViewActionButton: Boolean,
    val showSolidAvatarWhenNoUserImageExists: Boolean,
    val showUndoForConversationDeleteOperations: Boolean,
    val imageCompressionConfig: ImageCompressionConfig
)
