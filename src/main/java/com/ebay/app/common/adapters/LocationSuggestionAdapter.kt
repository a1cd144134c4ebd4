/*
 * Shows a list of location suggestions in a RecyclerView, inflating each row from the layout
 * resource given to the constructor. Each row is filled by the view holder's bind call, and
 * tapping the row passes that suggestion to the supplied click handler.
 */
package com.ebay.app.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.common.adapters.viewholders.LocationSuggestionViewHolder
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.models.LocationSuggestionList

class LocationSuggestionAdapter(private val items: LocationSuggestionList,
                                @LayoutRes private val layoutRes: Int,
                                private val clickHandler: (LocationSuggestion) -> Unit) : RecyclerView.Adapter<LocationSuggestionViewHolder>() {

    override fun onBindViewHolder(holder: LocationSuggestionViewHolder, position: Int) {
        holder.bind(items[position])
        // The listener is replaced on every bind, so a recycled row never keeps the handler of the
        // suggestion it showed before.
        holder.itemView.setOnClickListener {
            clickHandler(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSuggestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return LocationSuggestionViewHolder(view)
    }

    override fun getItemCount() = items.size

}
