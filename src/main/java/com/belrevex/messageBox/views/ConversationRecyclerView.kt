/*
 * Only gives itself a default LinearLayoutManager at construction and sets no adapter, so its rows
 * come from whatever its users attach.
 */
package com.belrevex.messageBox.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The vertical list of conversations.
 */
internal class ConversationRecyclerView(context: Context) : RecyclerView(context) {
    init {
        layoutManager = LinearLayoutManager(context)
    }
}
