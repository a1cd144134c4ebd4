/*
 * Flags that tell the splash screen how to treat its incoming launch.
 */
package com.ebay.app.common.startup

data class SplashScreenIntent(val callbackActivity: String?, val treatAsDeeplink: Boolean, val isDeeplinkActivity: Boolean)
