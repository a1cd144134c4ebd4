/*
 * A Parcelable data class: writeToParcel and the Parcel constructor must keep the same field
 * order, which is title, description, texts, then accepted.
 */
package com.ebay.app.common.categories.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A policy the poster must accept before posting in a category.
 */
data class PolicyRequired(
    val title: String,
    val description: String,
    val policyTexts: List<String>,
    var accepted: Boolean
) : Parcelable {

    /**
     * Null strings read back as "" and a missing list as an empty list, so the non-null properties
     * always get a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeStringList(policyTexts)
        // The Boolean travels as an int, 1 for true and 0 for false; any other value reads back as
        // false.
        dest.writeInt(if (accepted) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PolicyRequired> {
        override fun createFromParcel(parcel: Parcel) = PolicyRequired(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PolicyRequired>(size)
    }
}
