/*
 * Checks the pictures a bump-up push puts in its notification. The test writes a 400×300 red PNG
 * to the cache directory and sends a bundle whose thumbnailUrl is that file's URI to the messaging
 * service on a worker thread, running the main looper until delivery ends. It then reads the
 * posted notification: the big picture must be square, and the large icon must be a circle, with a
 * transparent corner and red at the center. NATIVE graphics mode gives bitmaps real pixel data,
 * which the pixel checks need.
 */
package com.ebay.app.common.push

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.ebay.app.common.push.fcm.EcgFcmMessagingService
import com.ebay.app.testing.settle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.concurrent.thread

/** Push: a bump-up push naming its ad's picture shows the picture round beside the text and square when expanded. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushPictureTest {

    @Test
    fun aBumpUpPushShowsTheAdsPictureRoundAndSquare() {
        val app = RuntimeEnvironment.getApplication()
        // A wide picture, so that a square result shows the picture was cropped or scaled, not
        // passed through unchanged.
        val picture = File(app.cacheDir, "ad.png").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val data = Bundle().apply {
            putString("type", "1")
            putString("adId", "1234")
            // The title is sent as a JSON string with a body field, not as plain text.
            putString("title", """{"body":"Bump your ad up"}""")
            putString("thumbnailUrl", Uri.fromFile(picture).toString())
        }
        val service = Robolectric.setupService(EcgFcmMessagingService::class.java)

        // Messages arrive on a worker thread, where the pictures may be loaded while the main thread runs.
        val delivery = thread { service.onMessageReceived(RemoteMessage(data)) }
        // settle runs the main looper until the thread is done; the outer loop repeats the call in
        // case settle returns while delivery is still running.
        while (delivery.isAlive) settle { !delivery.isAlive }

        // The notification is found by the fixed id this push is posted under.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(20001234)
        val square = notification.extras.getParcelable<Bitmap>(NotificationCompat.EXTRA_PICTURE)!!
        assertEquals(square.width, square.height)
        val round = (notification.getLargeIcon().loadDrawable(app) as BitmapDrawable).bitmap
        // A pixel in the corner lies outside a circle drawn in the bitmap, so it is fully
        // transparent only if the icon was rounded.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)))
        assertEquals(Color.RED, round.getPixel(round.width / 2, round.height / 2))
    }
}
