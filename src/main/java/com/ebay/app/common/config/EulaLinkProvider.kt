package com.ebay.app.common.config

class EulaLinkProvider(private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance()) {
    /**
     * Returns the EULA link for the current culture.
     *
     * For a culture starting with "fr" the French link from the app config is used when it is not
     * null or blank; in every other case the default EULA link from the app config is used.
     */
    fun getEulaLink(): String {
        val href = appConfig.frenchEulaLink
        // A null language never counts as French, and a blank French link falls back to the
        // default link.
        return if (appConfig.language()?.startsWith("fr") == true && !href.isNullOrBlank()) href else appConfig.eulaLink
    }
}
