package com.belrevex.messageBox.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The messages of a conversation, oldest first and filled from the bottom, so the newest message
 * shows above the compose bar.
 */
internal class ConversationMessageRecyclerView(context: Context) : RecyclerView(context) {
    init {
        layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
    }
}
