/*
 * Builds a real SplashScreenPresenter for each case, subscribes a test observer to its states,
 * calls startApp and takes the one state it emits. The arguments vary the SplashScreenIntent, the
 * first-launch flag, the static launch intent in DeviceStateMonitor and the remote config
 * defaults. After each test, the launch intent and config defaults are cleared, because both are
 * shared static state that would leak into later routes.
 */
package com.ebay.app.common.startup

import android.content.Intent
import android.os.PowerManager
import android.view.WindowManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * SplashScreenPresenter.startApp's routing: a launch intent first, then onboarding (nav-bar test on
 * and not the first launch), then the callback activity (deep link flag, allow list, else search
 * results), then a deep-link activity, then home.
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenPresenterTest {

    @After
    fun clearLaunchIntentAndRemoteConfig() {
        // Without this, the launch intent would take priority in every later route, even in other
        // tests.
        DeviceStateMonitor.setLaunchIntent(null)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    /**
     * The defaults give a plain launch with no target and no flags, as a first launch.
     */
    private fun route(intent: SplashScreenIntent = SplashScreenIntent(null, false, false),
                      firstLaunch: Boolean = true): StartActivityState {
        val presenter = SplashScreenPresenter(
            splashScreenUtils = RuntimeEnvironment.getApplication().run {
                DeviceStateMonitor(getSystemService(PowerManager::class.java), getSystemService(WindowManager::class.java), contentResolver)
            },
            splashScreenIntent = intent,
            isFirstLaunch = firstLaunch
        )
        // Subscribed before startApp, so the state emitted during the call is recorded.
        val states = presenter.startActivityStates.test()
        presenter.startApp()
        // single() fails if startApp emits no state or more than one.
        return states.values().single()
    }

    @Test
    fun routesAsStartAppDecides() {
        assertTrue(route() is StartActivityState.ShowHomeScreen)
        // With the third flag set and no target, the result is search results, not home.
        assertTrue(route(SplashScreenIntent(null, false, true)) is StartActivityState.OpenSearchResults)

        val login = "com.ebay.app.userAccount.login.activities.LoginActivity"
        // LoginActivity is sent on as a deep link, while MyAdsActivity below falls to search
        // results: the two targets are routed differently.
        assertEquals(login, (route(SplashScreenIntent(login, false, false)) as StartActivityState.OpenDeepLink).target)
        val other = "com.ebay.app.myAds.activities.MyAdsActivity"
        assertEquals(other, (route(SplashScreenIntent(other, false, false)) as StartActivityState.OpenSearchResults).target)
        // With the second flag set, even LoginActivity goes to search results.
        assertEquals(login, (route(SplashScreenIntent(login, true, false)) as StartActivityState.OpenSearchResults).target)

        val launch = Intent("notification")
        DeviceStateMonitor.setLaunchIntent(launch)
        // The launch intent is passed through as is, taking priority over the default route home.
        assertEquals(launch, (route() as StartActivityState.OpenIntent).intent)
    }

    @Test
    fun onboardingOnlyWhenNavBarTestIsOnAndNotFirstLaunch() {
        // Even with B_ON, the first launch still goes home; only a later launch shows the
        // onboarding.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sNavBarTest" to "B_ON"))
        assertTrue(route(firstLaunch = true) is StartActivityState.ShowHomeScreen)
        assertTrue(route(firstLaunch = false) is StartActivityState.ShowOnboarding)
    }
}
