/*
 * Holds one page of search results as read from XML: the page's number, its size and the overall
 * match count as attribute strings, and the ads as ad:ad children.
 */
package com.ebay.app.common.models.ad.raw

import com.tickaroo.tikxml.annotation.Attribute
import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.Xml

/**
 * One page of ads as the classic API writes it: the ads, and how many match in all.
 */
@Xml(name = "ad:ads")
data class TkAdList(
    @Attribute(name = "total") var total: String? = null,
    @Attribute(name = "page") var page: String? = null,
    @Attribute(name = "size") var size: String? = null,
    @Element(name = "ad:ad") var ads: MutableList<TkAd>? = null
)

/**
 * Each ad:ad is read by the adapter TikXml holds for TkAd and appended. The list is created on the
 * first ad, so a page with no ads keeps null, and the mapper turns that into an empty list.
 */
class `TkAdList$$TypeAdapter` : TkSimpleTypeAdapter<TkAdList>(
    "ad:ads",
    { TkAdList() },
    attributes = listOf(
        TkSimpleTypeAdapter.TkField("total", { it.total }, { v, s -> v.total = s }),
        TkSimpleTypeAdapter.TkField("page", { it.page }, { v, s -> v.page = s }),
        TkSimpleTypeAdapter.TkField("size", { it.size }, { v, s -> v.size = s })
    ),
    children = listOf(
        TkSimpleTypeAdapter.TkChild("ad:ad", TkAd::class.java, { it.ads }, { v, c -> (v.ads ?: mutableListOf<TkAd>().also { v.ads = it }).add(c) })
    )
)
