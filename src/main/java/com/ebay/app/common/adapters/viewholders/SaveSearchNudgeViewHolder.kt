/*
 * Binds the save-search nudge row through SaveSearchNudgePresenter, acting as its view: the
 * presenter has this holder install a row click handler and show the card layout only when the
 * nudge is not already a saved search. Tapping the row posts a SaveSearchReminderShownEvent on the
 * default EventBus.
 */
package com.ebay.app.common.adapters.viewholders

import android.view.View
import com.ebay.app.R
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.search.models.SaveSearchNudge
import com.ebay.app.search.savedSearch.events.SaveSearchReminderShownEvent
import org.greenrobot.eventbus.EventBus

class SaveSearchNudgeViewHolder(view: View) : AdViewHolder<SaveSearchNudge>(view), SaveSearchNudgePresenter.SaveSearchNudgeView {
    private val presenter = SaveSearchNudgePresenter(this)

    public override fun bind(ad: SaveSearchNudge) {
        presenter.bind(ad)
    }

    override fun getDisplayType(): AdListRecyclerViewAdapter.DisplayType {
        return AdListRecyclerViewAdapter.DisplayType.SAVED_SEARCH_NUDGE
    }

    override fun setClickListener() {
        itemView.setOnClickListener {
            EventBus.getDefault().post(SaveSearchReminderShownEvent())
        }
    }

    override fun setSaveSearchVisible(visible: Boolean) {
        val layout = itemView.findViewById<View>(R.id.save_search_nudge_card_layout)!!
        layout.changeVisibility(visible)
    }
}
