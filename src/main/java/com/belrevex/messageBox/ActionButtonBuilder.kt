/*
 * Builds an ActionButton whose three methods forward to the builder's replaceable function
 * properties, so callers set those properties and then call build.
 */
package com.belrevex.messageBox

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.belrevex.messageBox.models.ConversationState
import com.belrevex.messageBox.tooltip.ComposeActionToolTip

class ActionButtonBuilder {
    var imageButtonFactory: (Context, io.reactivex.Observable<ConversationState>) -> ImageButton? = {_, _ -> null}
    var viewFactory: (Context) -> View? = {null}
    var clickHandler: (ComposeActionToolTip) -> Unit = {it.show()}

    /**
     * The returned object reads the builder's properties on every call instead of capturing them,
     * so assigning a new factory or click handler after build still changes the built button's
     * behavior.
     */
    fun build(): ActionButton {
        return object : ActionButton {
            override fun createView(context: Context) = this@ActionButtonBuilder.viewFactory(context)

            override fun createImageButton(context: Context, conversationChanges: io.reactivex.Observable<ConversationState>) = this@ActionButtonBuilder.imageButtonFactory(context, conversationChanges)

            override fun bind(view: ComposeActionToolTip) = this@ActionButtonBuilder.clickHandler(view)
        }
    }

}
