/*
 * Compares suggestions by equality for list diffing.
 */
package com.ebay.app.common.location.adapter.diff

import androidx.recyclerview.widget.DiffUtil
import com.ebay.app.common.location.models.LocationSuggestion

class SuggestionDiffCallback : DiffUtil.ItemCallback<LocationSuggestion>() {
    /**
     * Identity also uses full equality, so an edited suggestion is seen as removed and inserted,
     * not changed.
     */
    override fun areItemsTheSame(oldItem: LocationSuggestion, newItem: LocationSuggestion): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: LocationSuggestion, newItem: LocationSuggestion): Boolean {
        return oldItem == newItem
    }
}
