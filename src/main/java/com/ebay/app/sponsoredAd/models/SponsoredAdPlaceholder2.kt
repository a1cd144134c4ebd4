package com.ebay.app.sponsoredAd.models

/**
 * Holds the place of a sponsored ad that is not kept live (the list keeps a limited number); it
 * shows nothing.
 */
class SponsoredAdPlaceholder2 : SponsoredAd()
