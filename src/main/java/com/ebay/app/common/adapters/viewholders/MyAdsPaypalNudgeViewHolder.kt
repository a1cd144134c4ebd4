/*
 * Holds the PayPal nudge row in the My Ads list and exposes card visibility, dismissed-state
 * visibility and the card click handler as properties whose setters push each value into the
 * views. Binding hands the nudge to a new PaypalNudgePresenter, which sets all three properties
 * and, when the card is shown, calls postDismissEvent to post the nudge on the default EventBus.
 */
package com.ebay.app.common.adapters.viewholders

import android.view.View
import android.widget.ImageView
import com.ebay.app.R
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter
import com.ebay.app.common.events.MyAdListNudgeHolderEvent
import com.ebay.app.common.models.MyAdsPaypalNudge
import com.ebay.app.common.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class MyAdsPaypalNudgeViewHolder(view: View) : AdViewHolder<MyAdsPaypalNudge>(view) {
    var cardVisibility = View.GONE
        set(value) {
            field = value
            // The card is looked up again on every set, and the non-null assertion throws if the
            // inflated layout lacks this id.
            val card = itemView.findViewById<View>(R.id.my_ads_paypal_nudge_card)!!
            card.visibility = field
        }
    var dismissVisibility = View.GONE
        set(value) {
            field = value
            val dismissContainer = itemView.findViewById<View>(R.id.my_ads_paypal_dismiss_contaner)!!
            dismissContainer.visibility = field

            // The dismiss icon is rebuilt and assigned whenever this property is set, even when
            // the value is GONE.
            val dismissDrawable = ToastUtils.getDrawable(R.drawable.ic_user_profile_settings_white, R.color.halfTransparentBlack)
            val dismissImage = itemView.findViewById<ImageView>(R.id.my_ads_paypal_dismiss_image)!!
            dismissImage.setImageDrawable(dismissDrawable)
        }
    var clickListener: View.OnClickListener? = null
        set(value) {
            field = value
            itemView.findViewById<View>(R.id.my_ads_paypal_nudge_card)!!.setOnClickListener(value)
        }

    public override fun bind(nudge: MyAdsPaypalNudge?) {
        // A null nudge changes nothing, so the views keep whatever the previous bind left on this
        // recycled holder.
        nudge?.let { PaypalNudgePresenter(this).bind(it) }
    }

    override fun getDisplayType(): AdListRecyclerViewAdapter.DisplayType {
        return AdListRecyclerViewAdapter.DisplayType.MY_ADS_PAYPAL_NUDGE
    }

    fun postDismissEvent(nudge: MyAdsPaypalNudge) {
        EventBus.getDefault().post(MyAdListNudgeHolderEvent(nudge))
    }
}
