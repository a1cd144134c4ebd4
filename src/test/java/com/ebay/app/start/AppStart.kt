package com.ebay.app.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ebay.kijiji.it.NetworkSetup
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import java.io.File
import java.time.Duration

/**
 * The app's start (README): runs the app under Robolectric from the manifest's launcher activity, with
 * the real Application and the replacement server from stubs/ on a free localhost port, follows each
 * activity that the app starts, and writes every screen that it reaches (the view tree as text and a
 * PNG) to the folder given by -Dapp.screens (default target/screens). Not a test: surefire's default
 * includes don't name it; `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false` runs it.
 * -Dapp.server=down starts no server, to see the app's answer to a server that can't be reached.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        private var server: ClassifiedsServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The Application reads the port when it starts, so the server runs before it.
            // The app's placeholder credentials (ApiRegistry). A server that is down is one started and stopped.
            val started = ClassifiedsServer.start("bogus:bogus")
            System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, started.port.toString())
            if (System.getProperty("app.server") == "down") started.stop() else server = started
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val out = File(System.getProperty("app.screens", "target/screens")).apply { mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = settle(app)
            screen++
            write(activity.window.decorView, File(out, "$screen-${type.simpleName}"))
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                write(it.window!!.decorView, File(out, "$screen-${type.simpleName}-dialog"))
            }
            println("screen $screen: ${type.name}")
        }
    }

    /** Runs the main looper and lets the app's background work finish, until it starts an activity or stays still. */
    private fun settle(app: Application): Intent? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(40)
        }
        return null
    }

    private fun write(root: View, base: File) {
        val tree = StringBuilder()
        describe(root, 0, tree)
        File("${base.path}.txt").writeText(tree.toString())
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("${base.path}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun describe(view: View, depth: Int, into: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        into.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) into.append(" #").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString()))
        if (view is TextView && view.text.isNotEmpty()) into.append(" \"").append(view.text).append('"')
        into.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, into)
    }
}
