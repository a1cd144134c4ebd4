/*
 * Checks how successive launches start the app, with remote config read from a test resource file.
 * Three launches through SearchApp.startApp are compared by the activity each one opens. The
 * second launch opens the onboarding; on its second page the next button shows the GotIt text, and
 * a click on it starts Home. The third launch opens Home again.
 */
package com.ebay.app.common.startup

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ebay.app.R
import com.ebay.app.common.activities.NavBarTutorialActivity
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.SearchApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Start: with a remote config file that puts the nav-bar test in its group B, the first launch opens Home, the
 * second the onboarding, whose pages lead to Home, and the launches after it Home again.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingToHomeTest {
    companion object {
        /**
         * One server serves every launch in the class and is stopped once after it.
         */
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @Test
    fun theSecondLaunchOpensTheOnboardingWhosePagesLeadToHome() {
        // Set before the first launch so that every launch reads the same config file.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, javaClass.getResource("/remote-config.properties")!!.path)

        // The first launch opens Home even though the config file is set.
        assertEquals(HomeActivity::class.java.name, SearchApp.startApp()?.component?.className)
        val onboarding = SearchApp.startApp()
        assertEquals(NavBarTutorialActivity::class.java.name, onboarding?.component?.className)

        val activity = Robolectric.buildActivity(NavBarTutorialActivity::class.java, onboarding).setup().get()
        // The next button's text is checked only after moving to index 1.
        activity.requireViewById<ViewPager>(R.id.tutorialViewPager).currentItem = 1
        val next = activity.requireViewById<TextView>(R.id.navBarTutorialNextPageView)
        assertEquals(activity.getString(R.string.GotItText), next.text)
        next.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Completing the onboarding once means the next launch goes straight to Home.
        assertEquals(HomeActivity::class.java.name, SearchApp.startApp()?.component?.className)
    }
}
