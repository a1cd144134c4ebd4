/*
 * Describes one purchasable-feature search and serves as the key of PurchasableFeatureCache's map,
 * so equality and hashing cover all five fields, including the attribute list.
 */
package com.ebay.app.featurePurchase.repositories

import com.ebay.app.common.models.AttributeData

/**
 * The attribute list is mutable and part of the hash, so changing it after this object keys a
 * cached entry leaves that entry unreachable.
 */
class PurchasableItemSearchParameters @JvmOverloads constructor(val categoryId: String = "",
                                      val locationId: String = "",
                                      val adId: String = "",
                                      val email: String = "",
                                      private val attributeList: MutableList<AttributeData> = mutableListOf()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PurchasableItemSearchParameters) return false

        if (categoryId != other.categoryId) return false
        if (locationId != other.locationId) return false
        if (adId != other.adId) return false
        if (email != other.email) return false
        // List equality compares elements in order, so the same attributes in another order give a
        // different key.
        if (attributeList != other.attributeList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categoryId.hashCode()
        result = 31 * result + locationId.hashCode()
        result = 31 * result + adId.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + attributeList.hashCode()
        return result
    }

    override fun toString(): String {
        return "PurchasableItemSearchParameters(categoryId=$categoryId, locationId=$locationId, adId=$adId, email=$email, attributeList=$attributeList)"
    }
}
