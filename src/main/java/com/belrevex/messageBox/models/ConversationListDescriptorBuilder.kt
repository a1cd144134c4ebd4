/*
 * Builder whose forceRefresh starts false until setForceRefresh changes it before build().
 */
package com.belrevex.messageBox.models

class ConversationListDescriptorBuilder {
    private var forceRefresh = false

    fun setForceRefresh(forceRefresh: Boolean) {
        this.forceRefresh = forceRefresh
    }

    fun build() = ConversationListDescriptor(forceRefresh)
}
