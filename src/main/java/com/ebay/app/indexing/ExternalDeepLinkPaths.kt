package com.ebay.app.indexing

/**
 * The hosts of the app-scheme deep links ExternalDeepLinkActivity hands to DeepLinkRouter.
 * The search, post and my-ads hosts are the ones the app shortcuts open (DynamicShortcuts builds
 * "<url_scheme>://shortcutsearch" and so on); each other host is its constant's name, lower case
 * without "_HOST" or underscores.
 */
enum class ExternalDeepLinkPaths(private val host: String?) {
    SEARCH_HOST("shortcutsearch"),
    CATEGORY_HOST("category"),
    LOGIN_HOST("login"),
    HOME_HOST("home"),
    POST_HOST("shortcutpost"),
    VIEW_AD_HOST("viewad"),
    MESSAGE_BOX_HOST("messagebox"),
    MY_ADS_HOST("shortcutmyads"),
    MARKETING_CAROUSEL_HOST("marketingcarousel"),
    // Any host not listed above, or none.
    UNKNOWN_HOST(null);

    companion object {
        @JvmStatic
        fun fromHost(host: String?): ExternalDeepLinkPaths =
                values().firstOrNull { it.host != null && it.host == host } ?: UNKNOWN_HOST
    }
}
