package com.ebay.app.common.models.ad.adTabs

import android.os.Parcel
import android.os.Parcelable

/**
 * An ad slot shown inside the ad page content, at a position, with the DFP ad unit it loads.
 */
data class InlineAdSlot(
    val position: Int = 0,
    val adUnitId: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeString(adUnitId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InlineAdSlot> {
        override fun createFromParcel(parcel: Parcel) = InlineAdSlot(parcel)
        override fun newArray(size: Int) = arrayOfNulls<InlineAdSlot>(size)
    }
}
