package com.ebay.app.common.models.ad.raw

import com.tickaroo.tikxml.annotation.Attribute
import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

/** A category of the ad. */
@Xml(name = "cat:category")
data class TkAdCategory(
    @Attribute(name = "id") var id: String? = null,
    @PropertyElement(name = "cat:localized-name") var localizedName: String? = null
)

/** A location of the ad. */
@Xml(name = "loc:location")
data class TkAdLocation(
    @Attribute(name = "id") var id: String? = null,
    @PropertyElement(name = "loc:localized-name") var localizedName: String? = null,
    @PropertyElement(name = "loc:latitude") var latitude: String? = null,
    @PropertyElement(name = "loc:longitude") var longitude: String? = null
)

/** The ad's type (e.g. OFFERED or WANTED). */
@Xml(name = "ad:ad-type")
data class TkAdType(
    @PropertyElement(name = "ad:value") var value: String? = null
)

/** The ad's status (e.g. ACTIVE, PAUSED, DELETED). */
@Xml(name = "ad:ad-status")
data class TkAdStatus(
    @PropertyElement(name = "ad:value") var value: String? = null
)

/** How often the price is due (e.g. MONTHLY). */
@Xml(name = "ad:price-frequency")
data class TkAdPriceFrequency(
    @PropertyElement(name = "ad:value") var value: String? = null
)

/** The ad's street address. */
@Xml(name = "ad:ad-address")
data class TkAdAddress(
    @PropertyElement(name = "types:street") var street: String? = null,
    @PropertyElement(name = "types:city") var city: String? = null,
    @PropertyElement(name = "types:zip-code") var zipCode: String? = null,
    @PropertyElement(name = "types:state") var state: String? = null,
    @PropertyElement(name = "types:latitude") var latitude: String? = null,
    @PropertyElement(name = "types:longitude") var longitude: String? = null
)

/** The ad's price: amount, currency and kind. */
@Xml(name = "ad:price")
data class TkAdPrice(
    @PropertyElement(name = "types:amount") var amount: String? = null,
    @PropertyElement(name = "types:currency-iso-code/types:value") var currency: String? = null,
    @PropertyElement(name = "types:price-type/types:value") var priceType: String? = null
)

/** A link of the ad, by its relation. */
@Xml(name = "ad:link")
data class TkAdLink(
    @Attribute(name = "rel") var rel: String? = null,
    @Attribute(name = "href") var href: String? = null
)

/** A picture of the ad, by the links of its sizes. */
@Xml(name = "pic:picture")
data class TkAdPicture(
    @Element(name = "pic:link") var links: MutableList<TkAdLink>? = null
)

/** An attribute of the ad: its name, type and value. */
@Xml(name = "attr:attribute")
data class TkAdAttribute(
    @Attribute(name = "name") var name: String? = null,
    @Attribute(name = "type") var type: String? = null,
    @Attribute(name = "localized-label") var localizedLabel: String? = null,
    @PropertyElement(name = "attr:value") var value: String? = null,
    /** The value's localized-label, when the value has one. */
    var valueLabel: String? = null
)

/** The poster's logo pictures. */
@Xml(name = "user:user-logos")
data class TkUserLogos(
    @Element(name = "pic:picture") var pictures: MutableList<TkAdPicture>? = null
)

/** Where the ad's extended information is fetched. */
@Xml(name = "ad:extended-info")
data class TkAdExtendedInfo(
    @Attribute(name = "type") var type: String? = null,
    @PropertyElement(name = "ad:value") var value: String? = null
)

/** The price kinds the ad offers. */
@Xml(name = "ad:price-options")
data class TkAdPriceOptions(
    @PropertyElement(name = "ad:value") var value: String? = null
)

/** How the poster may be contacted. */
@Xml(name = "ad:contact-methods")
data class TkAdContactMethods(
    @PropertyElement(name = "ad:value") var value: String? = null
)

/** The paid features active on the ad. */
@Xml(name = "feat:features-active")
data class TkFeaturesActive(
    @Element(name = "feat:feature-active") var features: MutableList<TkFeatureGroupActive>? = null
)

/** A paid feature active on the ad, and until when. */
@Xml(name = "feat:feature-group-active")
data class TkFeatureGroupActive(
    @Attribute(name = "name") var name: String? = null,
    @PropertyElement(name = "feat:end-date") var endDate: String? = null
)

/** An advertising slot among the ad's details. */
@Xml(name = "ad:adSlot")
data class TkAdSlot(
    @Attribute(name = "id") var id: String? = null,
    @PropertyElement(name = "ad:vip-position") var position: String? = null
)
