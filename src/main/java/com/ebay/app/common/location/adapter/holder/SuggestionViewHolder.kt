/*
 * Fills one suggestion row with its formatted name and parent area and sends taps to the given
 * handler.
 */
package com.ebay.app.common.location.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.formatSuggestLocation

class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: LocationSuggestion, onItemClick: (LocationSuggestion) -> Unit) {
        // !! throws if the inflated layout lacks either id.
        itemView.findViewById<TextView>(R.id.locationSuggestionItemLocationTextView)!!.text = formatSuggestLocation(item)
        itemView.findViewById<TextView>(R.id.locationSuggestionItemAreaTextView)!!.text = item.location.parent?.name
        // Setting the listener on each bind keeps recycled rows reporting their current item.
        itemView.setOnClickListener { onItemClick(item) }
    }

}
