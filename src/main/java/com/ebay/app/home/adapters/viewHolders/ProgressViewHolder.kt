package com.ebay.app.home.adapters.viewHolders

import android.os.Handler
import android.view.View
import com.ebay.app.home.events.StartLoadNextPageOfAdEvent
import com.ebay.app.home.models.ProgressHomeScreenWidget
import org.greenrobot.eventbus.EventBus

/**
 * The spinner at the end of the feed; once shown, a selected one asks for its page of ads (as a
 * near-end ad card does).
 */
class ProgressViewHolder(view: View) : BaseViewHolder<ProgressHomeScreenWidget>(view) {

    override fun bind(item: ProgressHomeScreenWidget) {
        if (item.isSelected) {
            item.isSelected = false
            Handler().post { EventBus.getDefault().post(StartLoadNextPageOfAdEvent(item.position)) }
        }
    }
}
