/*
 * Mutable builder whose build() copies its current values into a MessageBoxRecyclerViewStyle. The
 * container style and view ID default to 0, the no-resource ID, and the decoration and animator
 * default to factory lambdas.
 */
package com.belrevex.messageBox.style

import android.content.Context
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.adapters.decorations.SpacingDecoration

class MessageBoxRecyclerViewStyleBuilder {

    @StyleRes
    var containerLayout: Int = 0
    @IdRes
    var recyclerView: Int = 0
    /**
     * The default factories ignore their Context and construct a new SpacingDecoration or
     * DefaultItemAnimator on every call, so each caller gets its own instance.
     */
    var itemDecoration: (Context) -> RecyclerView.ItemDecoration = { context -> SpacingDecoration() }
    var itemAnimator: (Context) -> RecyclerView.ItemAnimator = { context -> DefaultItemAnimator() }

    fun build(): MessageBoxRecyclerViewStyle = MessageBoxRecyclerViewStyle(
            containerLayout,
            recyclerView,
            itemDecoration,
            itemAnimator)
}
