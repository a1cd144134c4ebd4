/*
 * Collects an enabled flag and a block-user callback through chained setters that each return the
 * builder, and build() copies the current values into a BlockUserConfig.
 */
package com.belrevex.messageBox

import android.content.Context
import com.belrevex.messageBox.models.ConversationItem
import com.belrevex.messageBox.models.ConversationUser

/**
 * The builder for the BlockUserConfig
 */
class BlockUserConfigBuilder {
    private var enabled: Boolean = false

    /**
     * Defaults to a no-op, so a config built without a callback does nothing when the callback is
     * invoked.
     */
    private var blockUserCallback: (Context, String, ConversationUser, ConversationItem) -> Unit = { _: Context, _: String, _: ConversationUser, _: ConversationItem ->
    }

    fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

    fun setBlockUserCallback(callback: (Context, String, ConversationUser, ConversationItem) -> Unit) =
            apply { this.blockUserCallback = callback }

    fun build() = BlockUserConfig(
            enable = enabled,
            blockUserCallback = blockUserCallback
    )
}
