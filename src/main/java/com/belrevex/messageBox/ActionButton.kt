package com.belrevex.messageBox

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.tooltip.ComposeActionToolTip

/**
 * Supplies the views of an extra compose view action button and binds its tooltip.
 */
interface ActionButton {
    /**
     * Both factories may return null, so callers must handle a button that supplies no view.
     */
    fun createView(context: Context): View?
    fun createImageButton(context: Context, conversationChanges: io.reactivex.Observable<ConversationState>): ImageButton?
    fun bind(view: ComposeActionToolTip)
}
