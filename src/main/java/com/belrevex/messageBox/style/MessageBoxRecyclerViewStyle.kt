/*
 * Holds a container style and a view ID, plus functions that produce an item decoration and an
 * item animator for a given Context.
 */
package com.belrevex.messageBox.style

import android.content.Context
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.RecyclerView

data class MessageBoxRecyclerViewStyle(
    @StyleRes val containerLayout: Int,
    @IdRes val recyclerView: Int,
    val itemDecoration: (Context) -> RecyclerView.ItemDecoration,
    val itemAnimator: (Context) -> RecyclerView.ItemAnimator
)
