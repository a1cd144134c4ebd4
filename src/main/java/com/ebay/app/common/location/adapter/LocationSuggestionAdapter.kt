/*
 * Shows location suggestions in a RecyclerView, letting ListAdapter diff new lists through
 * SuggestionDiffCallback. Each row is inflated from a layout and bound with the click handler.
 */
package com.ebay.app.common.location.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.ebay.app.R
import com.ebay.app.common.location.adapter.diff.SuggestionDiffCallback
import com.ebay.app.common.location.adapter.holder.SuggestionViewHolder
import com.ebay.app.common.location.models.LocationSuggestion

class LocationSuggestionAdapter : ListAdapter<LocationSuggestion, SuggestionViewHolder>(SuggestionDiffCallback()) {

    /**
     * Read at bind time, so a new handler reaches rows only once they are rebound; the default
     * ignores clicks.
     */
    var onItemClick: (LocationSuggestion) -> Unit = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.location_suggestion_item, parent, false).let { SuggestionViewHolder(it) }
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.bind(getItem(position), onItemClick)
    }
}
