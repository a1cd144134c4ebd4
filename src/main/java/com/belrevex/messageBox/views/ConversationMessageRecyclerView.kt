package com.belrevex.messageBox.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.adapters.ConversationMessageAdapter

/**
 * The messages of a conversation, oldest first and filled from the bottom, so the newest message
 * shows above the compose bar. The messages of the current conversation come in while the list
 * is on screen.
 */
internal class ConversationMessageRecyclerView(context: Context) : RecyclerView(context) {
    private val messageAdapter by lazy { ConversationMessageAdapter() }

    init {
        layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adapter = messageAdapter
        messageAdapter.attachRecyclerView(this)
    }

    override fun onDetachedFromWindow() {
        messageAdapter.detachRecyclerView()
        super.onDetachedFromWindow()
    }
}
