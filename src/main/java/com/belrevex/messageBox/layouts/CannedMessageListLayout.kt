/*
 * Creates the canned-message list as a CannedMessageRecyclerView that is full width and wraps its
 * content height. createView keeps it in the lateinit field, so callers can reach it only after
 * inflation.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.R
import com.belrevex.messageBox.views.CannedMessageRecyclerView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView

internal class CannedMessageListLayout : AnkoComponent<Context> {
    lateinit var recyclerView: CannedMessageRecyclerView

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        // A theme of 0 builds the view with the current context and adds no theme wrapper.
        recyclerView = ankoView({ CannedMessageRecyclerView(it) }, theme = 0) {
            id = R.id.mb_id_cannedMessageRecyclerView

            layoutParams = RecyclerView.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
        }

        return@with recyclerView
    }
}
