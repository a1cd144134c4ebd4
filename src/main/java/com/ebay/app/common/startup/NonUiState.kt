package com.ebay.app.common.startup

/**
 * SplashScreen activity non-UI states.
 * All states being handled on [SplashScreenActivity].
 *
 */
sealed class NonUiState {
    object MobileAdsInitialized: NonUiState()
    /**
     * yearClass is passed to the splash view through setYearClass.
     */
    class YearClassLoaded(val yearClass: Int): NonUiState()
}
