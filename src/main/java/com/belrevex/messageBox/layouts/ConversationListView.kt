/*
 * Contract through which a caller drives the conversation list: visibility of the list and empty
 * state, the refresh spinner and listener, and scroll streams.
 */
package com.belrevex.messageBox.layouts

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent
import io.reactivex.Observable

interface ConversationListView {

    fun setRecyclerViewVisible(visible: Boolean)

    fun setEmptyViewVisible(visible: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun getRecyclerViewScroll(): Observable<RecyclerViewScrollEvent>

    fun observeAtEnd(): Observable<Boolean>

    fun setOnRefreshListener(refresh: () -> Unit)

}
