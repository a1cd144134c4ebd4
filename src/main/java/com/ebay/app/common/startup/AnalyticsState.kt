package com.ebay.app.common.startup

/**
 * SplashScreen activity analytics state.
 * All states being used for tracking on [com.ebay.app.common.analytics.AnalyticsTracker].
 *
 */
sealed class AnalyticsState {
    object StartupCompleted: AnalyticsState()
    object FirstAdLoaded: AnalyticsState()
    object HomeFeedLoaded: AnalyticsState()
    object PlayServicesOk: AnalyticsState()
    object PlayServicesNotRepaired: AnalyticsState()
    /**
     * Stops the splashScreen_createToFinish timer that SplashScreenActivity starts in onCreate.
     */
    object CreateToFinish: AnalyticsState()
}
