package com.ebay.app.testing

import android.app.Activity
import android.content.Intent
import com.ebay.app.common.startup.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Opens a link (or a launcher shortcut's link) as the system does: the link screen hands it to the splash, which
 * starts the app and then the screen the link names, returned here.
 */
fun openLink(linkScreen: Class<out Activity>, link: Intent): Intent {
    val handOver = shadowOf(Robolectric.buildActivity(linkScreen, link).create().get()).nextStartedActivity
    Robolectric.buildActivity(SplashScreenActivity::class.java, handOver).setup()
    return settle()!!
}
