/*
 * Maps a marketplace ad XML document to and from a Kotlin object through Tik XML annotations. The
 * root element carries locale, version and id as XML attributes. Simple text children become
 * String properties, and nested elements become their own Tk types. Lists that sit inside a
 * wrapper element (locations, pictures, attributes, ad slots) use a path to reach their items.
 * Every property is nullable with a null default, so any element missing from the XML stays null.
 */
package com.ebay.app.common.models.ad.raw

import com.tickaroo.tikxml.annotation.Attribute
import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.Path
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

/**
 * The element names below use the prefixes ad, cat, loc, attr, types, pic, user and feat. The
 * writeNamespaces entries bind each prefix to its URI on the root element when an ad is written.
 * Without them, a serialized ad would use prefixes that are never declared.
 */
@Xml(name = "ad:ad", writeNamespaces = [
        "ad=http://www.marketplace.example/schema/ad/v1",
        "cat=http://www.marketplace.example/schema/category/v1",
        "loc=http://www.marketplace.example/schema/location/v1",
        "attr=http://www.marketplace.example/schema/attribute/v1",
        "types=http://www.marketplace.example/schema/types/v1",
        "pic=http://www.marketplace.example/schema/picture/v1",
        "user=http://www.marketplace.example/schema/user/v1",
        "feat=http://www.marketplace.example/schema/feature/v1"
])
/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Dates, counts, rank and the map flag are held as raw text here, so any conversion is left to the
 * caller. The attributes list names no element, so its item name comes from the attribute type's
 * own mapping. Links have no wrapper path, so each link element sits directly under the ad
 * element.
 */
data class TkAd(
    @Attribute var locale: String? = null,
    @Attribute var version: String? = null,
    @Attribute var id: String? = null,

    //Properties
    @PropertyElement(name = "ad:title") var title: String? = null,
    @PropertyElement(name ="ad:description") var description: String? = null,
    @Element(name ="cat:category") var category: TkAdCategory? = null,

    @Element(name = "loc:location")
    @Path("loc:locations")
    var locations: List<TkAdLocation>? = null,

    @Element(name ="ad:ad-type") var type: TkAdType? = null,
    @PropertyElement(name = "ad:phone") var phone: String? = null,
    @PropertyElement(name = "ad:email") var email: String? = null,
    @PropertyElement(name = "ad:visible-on-map") var visibleOnMap: String? = null,
    @PropertyElement(name = "ad:poster-contact-name") var posterName: String? = null,

    @PropertyElement(name = "ad:poster-contact-email") var posterEmail: String? = null,

    @Element(name = "ad:ad-address") var address: TkAdAddress? = null,
    @Element(name = "ad:price") var price: TkAdPrice? = null,
    @PropertyElement(name = "ad:highest-price") var highestPrice: String? = null,

    @Element(name = "ad:price-frequency") var priceFrequency: TkAdPriceFrequency? = null,
    @Element(name = "pic:picture")
    @Path("pic:pictures")
    var pictures: List<TkAdPicture>? = null,

    @Element
    @Path("attr:attributes") var attributes: List<TkAdAttribute>? = null,
    @PropertyElement(name = "ad:start-date-time") var startDateTime: String? = null,
    @PropertyElement(name = "ad:end-date-time") var endDateTime: String? = null,
    @PropertyElement(name = "ad:modification-date-time") var modificationDateTime: String? = null,
    @PropertyElement(name = "ad:rank") var rank: String? = null,
    @PropertyElement(name = "ad:view-ad-count") var viewAdCount: String? = null,
    @PropertyElement(name = "ad:map-view-count") var mapViewCount: String? = null,
    @PropertyElement(name = "ad:phone-click-count") var phoneClickCount: String? = null,
    @PropertyElement(name = "ad:ad-external-reference-id") var externalReferenceId: String? = null,
    @PropertyElement(name = "ad:ad-source-id") var sourceId: String? = null,
    @PropertyElement(name = "ad:ad-channel-id") var channelId: String? = null,
    @PropertyElement(name = "ad:neighborhood") var neighborhood: String? = null,
    @PropertyElement(name = "ad:user-id") var userId: String? = null,
    @PropertyElement(name = "ad:account-id") var accountId: String? = null,
    @PropertyElement(name = "ad:account-vat") var accountVAT: String? = null,
    @PropertyElement(name = "ad:replyTemplate") var replyTemplate: String? = null,
    @PropertyElement(name = "ad:region") var region: String? = null,
    @Element(name = "ad:ad-status") var status: TkAdStatus? = null,
    @Element(name = "ad:link") var links: List<TkAdLink>? = null,
    @Element(name ="user:user-logos") var userLogos: TkUserLogos? = null,
    @Element(name = "ad:extended-info") var extendedInfo: TkAdExtendedInfo? = null,
    @Element(name = "ad:price-options") var priceOptions: TkAdPriceOptions? = null,
    @Element(name = "ad:contact-methods") var contactMethods: TkAdContactMethods? = null,
    @Element(name = "feat:features-active") var featuresActive: TkFeaturesActive? = null,
    @Element(name = "feat:feature-group-active") var featuresGroupActive: TkFeatureGroupActive? = null,
    @Element(name = "ad:adSlot")
    @Path("ad:adSlots")
    var adSlots: List<TkAdSlot>? = null
)
