/*
 * Sets its layout manager once at construction, not reversed. Each setCannedMessageList call swaps
 * in a new CannedMessagesAdapter over the given list instead of updating the previous one.
 */
package com.belrevex.messageBox.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.adapters.CannedMessagesAdapter
import com.belrevex.messageBox.models.CannedMessageList

/**
 * A horizontal row of canned replies.
 */
internal class CannedMessageRecyclerView(context: Context) : RecyclerView(context) {
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setCannedMessageList(cannedMessageList: CannedMessageList) {
        adapter = CannedMessagesAdapter(cannedMessageList)
    }
}
