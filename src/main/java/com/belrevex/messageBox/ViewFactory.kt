package com.belrevex.messageBox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.tooltip.AnchoredToolTip

/**
 * An interface for adapting any custom view.
 */
interface ViewFactory {

    /**
     * Creates a custom view.
     *
     * @param layoutInflater LayoutInflater that can be used to inflate the view
     *
     * @return A new custom view, or null
     */
    fun createView(layoutInflater: LayoutInflater): View?

    /**
     * Binds the given view.
     *
     * @param view The view to bind
     */
    fun bindView(view: AnchoredToolTip)

    /**
     * Renders the empty state.
     *
     * @param layoutInflater LayoutInflater that can be used to inflate the view
     * @param parent The parent view where the empty state should be rendered
     */
    fun renderEmptyState(layoutInflater: LayoutInflater, parent: ViewGroup)

    /**
     * Renders the ad.
     *
     * @param layoutInflater LayoutInflater that can be used to inflate the view
     * @param parent The parent view where the ad should be rendered
     * @param conversationChanges The changes of the conversation state
     */
    fun renderAd(layoutInflater: LayoutInflater, parent: ViewGroup, conversationChanges: io.reactivex.Observable<ConversationState>)

    /**
     * Called with the changes of the conversation state.
     *
     * @param layoutInflater LayoutInflater that can be used to inflate the view
     * @param parent The parent view
     * @param conversationChanges The changes of the conversation state
     */
    fun onConversationChanges(layoutInflater: LayoutInflater, parent: ViewGroup, conversationChanges: io.reactivex.Observable<ConversationState>)
}
