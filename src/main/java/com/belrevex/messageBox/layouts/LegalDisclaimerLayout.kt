/*
 * Builds one themed text view for a legal disclaimer, sized as a full-width RecyclerView row. The
 * view is kept in legalText so callers can set its text after createView has run.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.wrapContent

internal class LegalDisclaimerLayout(private val textStyle: Int = MessageBox.instance.provider.style.systemMessageStyle.message) : AnkoComponent<Context> {
    /**
     * Only createView sets this. Because it is lateinit, reading it before that call throws.
     */
    lateinit var legalText: TextView

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {

        legalText = themedTextView(textStyle) {
            id = R.id.mb_id_legalDisclaimerText
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
        }
        legalText
    }
}
