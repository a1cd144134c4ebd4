/*
 * Describes each part of an ad to TkSimpleTypeAdapter: the tag written for it, how to create an
 * empty one, and which of its strings are attributes, which are text elements and which are child
 * lists. Every name must match the element and attribute names the API uses. A misspelt name
 * raises no error; its field just stays null, because unmatched elements and attributes are
 * skipped. Parts nested in other parts, such as links in pictures and pictures in user logos, are
 * read through the adapter TikXml holds for their class.
 */
package com.ebay.app.common.models.ad.raw

/*
 * The TikXml adapters of the TkAd parts, found by TikXml under their generated names.
 */

import com.ebay.app.common.models.ad.raw.TkSimpleTypeAdapter.TkChild
import com.ebay.app.common.models.ad.raw.TkSimpleTypeAdapter.TkField

/**
 * The category id is an attribute of the element, and its localized name is a text element inside
 * it.
 */
class `TkAdCategory$$TypeAdapter` : TkSimpleTypeAdapter<TkAdCategory>(
    "cat:category",
    { TkAdCategory() },
    attributes = listOf(
        TkField("id", { it.id }, { v, s -> v.id = s })
    ),
    properties = listOf(
        TkField("cat:localized-name", { it.localizedName }, { v, s -> v.localizedName = s })
    )
)

/**
 * Only the location id is an attribute; the name and both coordinates are text elements, kept as
 * strings.
 */
class `TkAdLocation$$TypeAdapter` : TkSimpleTypeAdapter<TkAdLocation>(
    "loc:location",
    { TkAdLocation() },
    attributes = listOf(
        TkField("id", { it.id }, { v, s -> v.id = s })
    ),
    properties = listOf(
        TkField("loc:localized-name", { it.localizedName }, { v, s -> v.localizedName = s }),
        TkField("loc:latitude", { it.latitude }, { v, s -> v.latitude = s }),
        TkField("loc:longitude", { it.longitude }, { v, s -> v.longitude = s })
    )
)

/**
 * Type, status, price frequency, price options and contact methods share one shape: an element
 * whose only field is the text of its ad:value child.
 */
class `TkAdType$$TypeAdapter` : TkSimpleTypeAdapter<TkAdType>(
    "ad:ad-type",
    { TkAdType() },
    attributes = emptyList(),
    properties = listOf(
        TkField("ad:value", { it.value }, { v, s -> v.value = s })
    )
)

class `TkAdStatus$$TypeAdapter` : TkSimpleTypeAdapter<TkAdStatus>(
    "ad:ad-status",
    { TkAdStatus() },
    attributes = emptyList(),
    properties = listOf(
        TkField("ad:value", { it.value }, { v, s -> v.value = s })
    )
)

class `TkAdPriceFrequency$$TypeAdapter` : TkSimpleTypeAdapter<TkAdPriceFrequency>(
    "ad:price-frequency",
    { TkAdPriceFrequency() },
    attributes = emptyList(),
    properties = listOf(
        TkField("ad:value", { it.value }, { v, s -> v.value = s })
    )
)

/**
 * All six address fields are text elements. An address whose fields are all null is written as an
 * empty ad:ad-address element.
 */
class `TkAdAddress$$TypeAdapter` : TkSimpleTypeAdapter<TkAdAddress>(
    "ad:ad-address",
    { TkAdAddress() },
    attributes = emptyList(),
    properties = listOf(
        TkField("types:street", { it.street }, { v, s -> v.street = s }),
        TkField("types:city", { it.city }, { v, s -> v.city = s }),
        TkField("types:zip-code", { it.zipCode }, { v, s -> v.zipCode = s }),
        TkField("types:state", { it.state }, { v, s -> v.state = s }),
        TkField("types:latitude", { it.latitude }, { v, s -> v.latitude = s }),
        TkField("types:longitude", { it.longitude }, { v, s -> v.longitude = s })
    )
)

/**
 * Currency and price type each read the types:value text inside their own wrapper element. When
 * written, each gets its own wrapper because the wrapper names differ.
 */
class `TkAdPrice$$TypeAdapter` : TkSimpleTypeAdapter<TkAdPrice>(
    "ad:price",
    { TkAdPrice() },
    attributes = emptyList(),
    properties = listOf(
        TkField("types:amount", { it.amount }, { v, s -> v.amount = s }),
        TkField("types:currency-iso-code/types:value", { it.currency }, { v, s -> v.currency = s }),
        TkField("types:price-type/types:value", { it.priceType }, { v, s -> v.priceType = s })
    )
)

/**
 * A link is made of attributes only, so any element inside it is skipped.
 */
class `TkAdLink$$TypeAdapter` : TkSimpleTypeAdapter<TkAdLink>(
    "ad:link",
    { TkAdLink() },
    attributes = listOf(
        TkField("rel", { it.rel }, { v, s -> v.rel = s }),
        TkField("href", { it.href }, { v, s -> v.href = s })
    ),
    properties = emptyList()
)

/**
 * Each pic:link is read by the TkAdLink adapter and appended. The list is created on the first
 * link, so a picture without links keeps null.
 */
class `TkAdPicture$$TypeAdapter` : TkSimpleTypeAdapter<TkAdPicture>(
    "pic:picture",
    { TkAdPicture() },
    attributes = emptyList(),
    properties = emptyList(),
    children = listOf(
        TkChild("pic:link", TkAdLink::class.java, { it.links }, { v, c -> (v.links ?: mutableListOf<TkAdLink>().also { v.links = it }).add(c) })
    )
)

/**
 * The value label is the localized-label attribute on the attr:value element, not on
 * attr:attribute. It is read while that element is read and is never written back.
 */
class `TkAdAttribute$$TypeAdapter` : TkSimpleTypeAdapter<TkAdAttribute>(
    "attr:attribute",
    { TkAdAttribute() },
    attributes = listOf(
        TkField("name", { it.name }, { v, s -> v.name = s }),
        TkField("type", { it.type }, { v, s -> v.type = s }),
        TkField("localized-label", { it.localizedLabel }, { v, s -> v.localizedLabel = s }),
        TkField("attr:value@localized-label", { it.valueLabel }, { v, s -> v.valueLabel = s })
    ),
    properties = listOf(
        TkField("attr:value", { it.value }, { v, s -> v.value = s })
    )
)

/**
 * Each pic:picture inside the logos is read as a full picture, together with its own links.
 */
class `TkUserLogos$$TypeAdapter` : TkSimpleTypeAdapter<TkUserLogos>(
    "user:user-logos",
    { TkUserLogos() },
    attributes = emptyList(),
    properties = emptyList(),
    children = listOf(
        TkChild("pic:picture", TkAdPicture::class.java, { it.pictures }, { v, c -> (v.pictures ?: mutableListOf<TkAdPicture>().also { v.pictures = it }).add(c) })
    )
)

/**
 * Extended info carries its type as an attribute and where it is fetched as the ad:value text.
 */
class `TkAdExtendedInfo$$TypeAdapter` : TkSimpleTypeAdapter<TkAdExtendedInfo>(
    "ad:extended-info",
    { TkAdExtendedInfo() },
    attributes = listOf(
        TkField("type", { it.type }, { v, s -> v.type = s })
    ),
    properties = listOf(
        TkField("ad:value", { it.value }, { v, s -> v.value = s })
    )
)

class `TkAdPriceOptions$$TypeAdapter` : TkSimpleTypeAdapter<TkAdPriceOptions>(
    "ad:price-options",
    { TkAdPriceOptions() },
    attributes = emptyList(),
    properties = listOf(
        TkField("ad:value", { it.value }, { v, s -> v.value = s })
    )
)

class `TkAdContactMethods$$TypeAdapter` : TkSimpleTypeAdapter<TkAdContactMethods>(
    "ad:contact-methods",
    { TkAdContactMethods() },
    attributes = emptyList(),
    properties = listOf(
        TkField("ad:value", { it.value }, { v, s -> v.value = s })
    )
)

/**
 * Entries are matched under the tag feat:feature-active and written under it too, because the
 * child name overrides the feat:feature-group-active tag of the entry's own adapter.
 */
class `TkFeaturesActive$$TypeAdapter` : TkSimpleTypeAdapter<TkFeaturesActive>(
    "feat:features-active",
    { TkFeaturesActive() },
    attributes = emptyList(),
    properties = emptyList(),
    children = listOf(
        TkChild("feat:feature-active", TkFeatureGroupActive::class.java, { it.features }, { v, c -> (v.features ?: mutableListOf<TkFeatureGroupActive>().also { v.features = it }).add(c) })
    )
)

class `TkFeatureGroupActive$$TypeAdapter` : TkSimpleTypeAdapter<TkFeatureGroupActive>(
    "feat:feature-group-active",
    { TkFeatureGroupActive() },
    attributes = listOf(
        TkField("name", { it.name }, { v, s -> v.name = s })
    ),
    properties = listOf(
        TkField("feat:end-date", { it.endDate }, { v, s -> v.endDate = s })
    )
)

/**
 * The slot id is an attribute, and its position among the details is a text element kept as a
 * string.
 */
class `TkAdSlot$$TypeAdapter` : TkSimpleTypeAdapter<TkAdSlot>(
    "ad:adSlot",
    { TkAdSlot() },
    attributes = listOf(
        TkField("id", { it.id }, { v, s -> v.id = s })
    ),
    properties = listOf(
        TkField("ad:vip-position", { it.position }, { v, s -> v.position = s })
    )
)
