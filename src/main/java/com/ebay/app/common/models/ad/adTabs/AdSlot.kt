/*
 * Describes one ad-page tab and passes it between components as a Parcelable. The list extensions
 * split a list of tabs into web-view tabs and banner tabs by whether a target URL is set.
 */
package com.ebay.app.common.models.ad.adTabs

import android.os.Parcel
import android.os.Parcelable

/**
 * A tab on the ad page. A slot with a targetURL shows that page in a web view; one without it
 * shows a banner ad.
 */
data class AdSlot(
    val labelText: String = "",
    val labelIcon: String = "",
    val analyticsLabel: String? = null,
    val targetURL: String? = null
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes. readString is nullable, so the label and icon fall
     * back to "" to fit their non-null types.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(labelText)
        dest.writeString(labelIcon)
        dest.writeString(analyticsLabel)
        dest.writeString(targetURL)
    }

    override fun describeContents() = 0

    /**
     * An empty URL counts as none, so a slot whose targetURL is "" is a banner slot.
     */
    val isWebViewSlot: Boolean
        get() = !targetURL.isNullOrEmpty()

    companion object CREATOR : Parcelable.Creator<AdSlot> {
        override fun createFromParcel(parcel: Parcel) = AdSlot(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AdSlot>(size)
    }
}

/**
 * A null list holds neither kind: the checks give false and the getters give an empty list.
 */
fun List<AdSlot>?.hasWebViewAdSlots(): Boolean = this?.any { it.isWebViewSlot } ?: false

fun List<AdSlot>?.getAllWebViewAdSlots(): List<AdSlot> = this?.filter { it.isWebViewSlot } ?: emptyList()

fun List<AdSlot>?.hasBannerAdSlots(): Boolean = this?.any { !it.isWebViewSlot } ?: false

fun List<AdSlot>?.getAllBannerAdSlots(): List<AdSlot> = this?.filter { !it.isWebViewSlot } ?: emptyList()
