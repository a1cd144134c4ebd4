package com.ebay.app.common.models.ad.extendedInfo

import android.os.Parcel
import android.os.Parcelable

/**
 * Extra information a partner supplies for an ad (a vehicle report, for example): its type, the
 * label shown for it and the page that holds it. Equal when all three are equal.
 */
data class ExtendedInfo(
    val type: String? = null,
    val label: String? = null,
    val url: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(label)
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ExtendedInfo> {
        override fun createFromParcel(parcel: Parcel) = ExtendedInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ExtendedInfo>(size)
    }
}
