/*
 * Reads the conversation status style once, when the view is built, and starts hidden. Each show
 * method sets the text, decides the background and makes the view visible; reset clears the text
 * and background and hides the view again.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.changeVisibility

/**
 * Status of a conversation row: the number of unread messages (on the style's custom drawable when
 * it has one), "replied" or "reported"; hidden after reset.
 */
internal class ConversationStatusView(context: Context) : TextView(context) {

    /**
     * Read in the constructor, so a style that changes in the provider later does not reach views
     * that already exist.
     */
    private val style = MessageBox.instance.provider.style.conversationItemStyle.conversationStatusStyle

    init {
        // A style of 0 means none was set, and the text keeps the TextView defaults.
        if (style.indicatorStatusStyle != 0) {
            TextViewCompat.setTextAppearance(this, style.indicatorStatusStyle)
        }
        changeVisibility(false)
    }

    fun showUnreadCount(unreadCount: Int) {
        text = unreadCount.toString()
        // With a drawable of 0 the background stays as the last call left it, for example null
        // after reset or showReplied.
        if (style.indicatorStatusCustomDrawable != 0) {
            setBackgroundResource(style.indicatorStatusCustomDrawable)
        }
        changeVisibility(true)
    }

    fun showReplied() {
        setText(R.string.mb_string_status_replied)
        background = null
        changeVisibility(true)
    }

    fun showFlagged() {
        setText(R.string.mb_string_status_flagged)
        background = null
        changeVisibility(true)
    }

    fun reset() {
        text = ""
        background = null
        changeVisibility(false)
    }
}
