/*
 * Builder for ConversationDescriptor whose setters overwrite the defaults of an empty id,
 * ConversationAd.empty() and null clientData; build() copies them into a new descriptor.
 */
package com.belrevex.messageBox.models

class ConversationDescriptorBuilder {
    private var conversationId: String = ""
    private var conversationAd: ConversationAd = ConversationAd
        .empty()
    /**
     * build() passes it through unchanged, and null is allowed.
     */
    private var clientData: Any? = null

    fun setConversationId(conversationId: String) {
        this.conversationId = conversationId
    }

    fun setConversationAd(conversationAd: ConversationAd) {
        this.conversationAd = conversationAd
    }

    fun setClientData(clientData: Any?) {
        this.clientData = clientData
    }

    fun build() = ConversationDescriptor(
        conversationId = conversationId,
        conversationAd = conversationAd,
        clientData = clientData
    )
}
