/*
 * Holds one function for each ViewFactory method, and createViewFactory returns an object that
 * forwards every call to the matching property. The setters are private, so within this class the
 * defaults apply: a "no conversations" text for the empty state, a one-time ad view, and no-ops or
 * null for the rest.
 */
package com.belrevex.messageBox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.tooltip.AnchoredToolTip
import com.belrevex.messageBox.views.ConversationAdView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView

/**
 * A class for configuring the [ViewFactory]
 */
class ViewFactoryConfig {

    /**
     * Appends a TextView with the no-conversations string resource to the parent; the inflater is
     * ignored.
     */
    var renderEmptyState: (LayoutInflater, ViewGroup) -> Unit = { _, parent -> parent.textView { textResource = R.string.mb_string_no_conversations } }
        private set

    // Adds the ad view only while the parent is still empty
    var renderAd: (LayoutInflater, ViewGroup, io.reactivex.Observable<ConversationState>) -> Unit = { _, parent, _ ->
        if (parent.childCount == 0) {
            // A theme of 0 adds no theme wrapper, and the fixed id lets the ad view be looked up
            // later.
            parent.ankoView({ ConversationAdView(it) }, theme = 0) { id = R.id.mb_id_adView }
            // Moves the parent down by 3 dp converted to pixels; for example, at a density of 2.0
            // that is 6 pixels.
            androidx.core.view.ViewCompat.offsetTopAndBottom(parent, parent.dip(3))
        }
    }
        private set

    var onConversationChanges: (LayoutInflater, ViewGroup, io.reactivex.Observable<ConversationState>) -> Unit = { _, _, _ -> }
        private set

    /**
     * By default no custom view is created.
     */
    var createView: (LayoutInflater) -> View? = { _ -> null }
        private set

    var bindView: (AnchoredToolTip) -> Unit = { }
        private set

    /**
     * Create the view factory
     */
    fun createViewFactory(): ViewFactory = object : ViewFactory {
        // Each call reads the property at that moment, so the factory uses the config's functions
        // as they are when it is called.
        override fun renderEmptyState(layoutInflater: LayoutInflater, parent: ViewGroup) {
            this@ViewFactoryConfig.renderEmptyState.invoke(layoutInflater, parent)
        }

        override fun renderAd(layoutInflater: LayoutInflater, parent: ViewGroup, conversationChanges: io.reactivex.Observable<ConversationState>) {
            this@ViewFactoryConfig.renderAd.invoke(layoutInflater, parent, conversationChanges)
        }

        override fun onConversationChanges(layoutInflater: LayoutInflater, parent: ViewGroup, conversationChanges: io.reactivex.Observable<ConversationState>) {
            this@ViewFactoryConfig.onConversationChanges.invoke(layoutInflater, parent, conversationChanges)
        }

        override fun createView(layoutInflater: LayoutInflater): View? = this@ViewFactoryConfig
                .createView.invoke(layoutInflater)

        override fun bindView(view: AnchoredToolTip) {
            this@ViewFactoryConfig.bindView.invoke(view)
        }
    }
}
