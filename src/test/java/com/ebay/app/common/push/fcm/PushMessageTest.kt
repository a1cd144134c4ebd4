package com.ebay.app.common.push.fcm

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.ebay.app.common.activities.NotificationMediatorActivity
import com.ebay.app.featurePurchase.activities.BumpUpActivity
import com.ebay.app.featurePurchase.models.PurchasableItemOrder
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push: a bump-up push reaching the messaging service is shown as its notification; tapping it opens
 * the bump-up screen for the ad the push names.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @Test
    fun aBumpUpPushIsShownAndItsTapOpensTheBumpUpScreen() {
        val app = RuntimeEnvironment.getApplication()
        val data = Bundle().apply {
            putString("type", "1")
            putString("adId", "1234")
            putString("title", """{"body":"Bump your ad up"}""")
        }

        Robolectric.setupService(EcgFcmMessagingService::class.java).onMessageReceived(RemoteMessage(data))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val notification = notifications.getNotification(20001234)
        assertEquals("Bump your ad up", notification.extras.getString(NotificationCompat.EXTRA_TEXT))

        val tapped = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(NotificationMediatorActivity::class.java.name, tapped.component!!.className)
        val mediator = Robolectric.buildActivity(NotificationMediatorActivity::class.java, tapped).create().get()
        val next = shadowOf(mediator).nextStartedActivity
        assertEquals(BumpUpActivity::class.java.name, next.component!!.className)
        assertEquals("1234", next.getBundleExtra("args")!!.getParcelable<PurchasableItemOrder>("feature_order")!!.firstAdId)
    }
}
