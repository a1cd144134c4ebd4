package com.ebay.app.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.ebay.app.common.startup.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Opens a link (or a launcher shortcut's link) as the system does: the link screen hands it to the splash, which
 * starts the app and then the screen the link names, returned here. The splash may start that screen a second
 * time (it starts the app on two of its task signals): the second start is left out.
 */
fun openLink(linkScreen: Class<out Activity>, link: Intent): Intent {
    val handOver = shadowOf(Robolectric.buildActivity(linkScreen, link).create().get()).nextStartedActivity
    Robolectric.buildActivity(SplashScreenActivity::class.java, handOver).setup()
    val target = settle()!!
    val app = shadowOf(RuntimeEnvironment.getApplication())
    repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        while (app.peekNextStartedActivity()?.component == target.component) app.nextStartedActivity
    }
    return target
}
