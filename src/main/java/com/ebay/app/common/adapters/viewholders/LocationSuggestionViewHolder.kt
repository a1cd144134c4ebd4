/*
 * Shows one location suggestion in a RecyclerView row by writing the text from
 * formatSuggestLocation into the row's TextView.
 */
package com.ebay.app.common.adapters.viewholders

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.ebay.app.R
import com.ebay.app.common.location.formatSuggestLocation
import com.ebay.app.common.location.models.LocationSuggestion

class LocationSuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The view is looked up once per holder, so rebinding a recycled row only replaces the text.
     */
    private val textView = itemView.findViewById<TextView>(R.id.location_suggestion_item_text)!!
    fun bind(locationSuggestion: LocationSuggestion) {
        textView.text = formatSuggestLocation(locationSuggestion)
    }
}
