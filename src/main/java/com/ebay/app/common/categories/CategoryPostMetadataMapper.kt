/*
 * Converts raw category metadata into a CategoryPostMetadata built through its Builder. mapFromRaw
 * casts its input and goes through mapToPostMetadata to toPostMetadata, which returns an empty
 * built object for null input and otherwise calls buildPostMetadata. Each section of the raw data
 * is optional, and a missing section leaves the builder's own defaults in place. The injected post
 * config can override the full-address setting and supply a fallback price type.
 */
package com.ebay.app.common.categories

import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.categories.models.PolicyRequired
import com.ebay.app.common.categories.models.RawMetaData
import com.ebay.app.common.categories.models.RawPolicyRequired
import com.ebay.app.common.models.AttributeMapper
import com.ebay.app.common.network.RawMapper
import com.ebay.app.postAd.config.DefaultPostConfig

class CategoryPostMetadataMapper(
    private val mAttributeMapper: AttributeMapper,
    private val mPostConfig: DefaultPostConfig,
) : RawMapper<CategoryPostMetadata, Any> {

    /**
     * Uses a new AttributeMapper and the config from DefaultPostConfig.get().
     */
    constructor() : this(AttributeMapper(), DefaultPostConfig.get())

    /**
     * A null input passes through the cast and yields empty metadata, while a non-null value that
     * is not a RawMetaData throws ClassCastException.
     */
    override fun mapFromRaw(from: Any?): CategoryPostMetadata = this.mapToPostMetadata(from as RawMetaData?)

    /**
     * Build PostMetadata object from [RawMetaData] if it's not null.
     * Otherwise, return the empty [CategoryPostMetadata].
     */
    fun toPostMetadata(data: RawMetaData?): CategoryPostMetadata {
        return data?.let { buildPostMetadata(it) } ?: CategoryPostMetadata.Builder().build()
    }

    private fun buildPostMetadata(data: RawMetaData): CategoryPostMetadata {
        val builder = CategoryPostMetadata.Builder()
        val attributesList = mAttributeMapper.map(data)
        builder.setAttributesList(attributesList)
        data.adTypes?.let {
            builder.setAdTypes(it.supportedValues)
            builder.setAdTypeSupported(it.write)
        }
        data.address?.let {
            builder.setAddressSupported(it.write)
            it.street?.let { street ->
                builder.setStreetSupported(street.write)
            }
            it.zipCode?.let { zip ->
                builder.setZipSupported(zip.write)
            }
            // When the config requires a full address, "required" is set even if the raw address
            // has no fullAddress section.
            if (mPostConfig.isFullAddressRequired()) {
                builder.setFullAddressSupported("required")
            } else {
                it.fullAddress?.let { address ->
                    builder.setFullAddressSupported(address.write)
                }
            }
        }
        data.email?.let {
            builder.setEmailSupported(it.write)
        }
        data.phone?.let {
            builder.setPhoneSupported(it.write)
        }
        data.posterContactName?.let {
            builder.setPosterContactNameSupported(it.write)
        }
        data.title?.let {
            builder.setMinTitleLength(it.minSize)
            builder.setMaxTitleLength(it.maxSize)
        }
        data.description?.let {
            builder.setMinDescriptionLength(it.minSize)
            builder.setMaxDescriptionLength(it.maxSize)
        }
        //Price Metadata, option is price info container level, while amount is price itself
        data.price?.let { option ->
            option.priceTypes?.let {
                // An empty supported list falls back to the config's default as a one-item list,
                // with the supported flag taken from the amount's write value. If the config has
                // no default, neither the types nor the flag are set.
                if (it.supportedValues.isEmpty()) {
                    mPostConfig.defaultPriceType()?.let { defaultPriceType ->
                        builder.setPriceTypes(listOf(defaultPriceType))
                        builder.setPriceTypeSupported(option.amount.write)
                    }
                } else {
                    builder.setPriceTypes(it.supportedValues)
                    builder.setPriceTypeSupported(it.write)
                }
            }
            // The integer and fraction digit limits come from the amount, independent of which
            // price-type branch ran.
            option.amount?.let {
                builder.setIntegerDigits(it.digitsInteger)
                builder.setFractionDigits(it.digitsFraction)
            }
        }
        //Price Frequency Metadata
        data.priceFrequency?.let {
            builder.setPriceFrequency(it.supportedValues)
            builder.setPriceFrequencySupported(it.write)
        }

        // A missing policy section sets null rather than an empty PolicyRequired.
        builder.setPolicyRequired(data.policyRequired?.let { buildPolicyRequired(it) })
        return builder.build()
    }

    private fun buildPolicyRequired(rawPolicyRequired: RawPolicyRequired): PolicyRequired {
        val policyTitle = rawPolicyRequired.title ?: ""
        val policyDescription = rawPolicyRequired.description ?: ""
        // Null entries are dropped, and a missing list becomes an empty list, so the texts list is
        // never null.
        val policyTexts = rawPolicyRequired.policyTexts?.filterNotNull()?.map { it.mPolicyText } ?: emptyList()
        return PolicyRequired(policyTitle, policyDescription, policyTexts, false)
    }

    /**
     * Same result as toPostMetadata.
     */
    fun mapToPostMetadata(data: RawMetaData?): CategoryPostMetadata = toPostMetadata(data)
}
