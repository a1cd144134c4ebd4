/*
 * A settings row built from the PayPal layout, filled from values stored earlier by the setters.
 * The setters only record values, and each new onCreateView reads them. setTitle and setSubtitle
 * must both run before the view is created, because reading an unset lateinit throws.
 */
package com.ebay.app.settings.preferences

import android.content.Context
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ebay.app.R

class PayPalPreference(context: Context) : Preference(context) {

    override fun onCreateView(parent: ViewGroup): View {
        super.onCreateView(parent)

        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val linkText = inflater.inflate(R.layout.preference_paypal_item, parent, false)

        val titleTv: TextView = linkText.findViewById<TextView>(R.id.link_title)!!
        titleTv.text = titleMessage
        val subtitleTv: TextView = linkText.findViewById<TextView>(R.id.link_subtitle)!!
        subtitleTv.text = subtitleMessage
        subtitleTv.visibility = subtitleVisibility
        // The !! calls throw if the layout lacks any of these ids.
        val chevron: View = linkText.findViewById<View>(R.id.link_paypal_setting_chevron)!!
        chevron.visibility = chevronVisibility


        return linkText
    }

    /**
     * This overload takes a String and only stores the text. It does not call the base Preference
     * title setters.
     */
    fun setTitle(text: String) {
        this.titleMessage = text
    }

    fun setSubtitle(text: String) {
        this.subtitleMessage = text
    }

    fun setSubtitleVisibility(subtitleVisibility: Int) {
        this.subtitleVisibility = subtitleVisibility
    }

    fun setChevronVisibility(chevronVisibility: Int) {
        this.chevronVisibility = chevronVisibility
    }

    /**
     * These are lateinit with no default, so reading them before setTitle or setSubtitle has run
     * throws.
     */
    private lateinit var titleMessage: String
    private lateinit var subtitleMessage: String
    /**
     * Both visibilities start at 0, which is View.VISIBLE.
     */
    private var subtitleVisibility: Int = 0
    private var chevronVisibility: Int = 0
}
