/*
 * Checks one pass through the notification mediator under Robolectric. An intent from
 * createIntent, carrying a push type and an args bundle, is fed to a newly created activity. The
 * test then reads what the activity started, whether it is finishing, and the campaign left in the
 * shared CampaignStore.
 */
package com.ebay.app.common.activities

import android.os.Bundle
import com.ebay.app.common.analytics.CampaignStore
import com.ebay.app.home.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A tapped notification: the mediator opens the activity the notification names, with the
 * notification's arguments, records the push campaign (NotificationTracker) and closes.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationMediatorActivityTest {

    @Test
    fun opensTheNamedActivityAndRecordsThePushCampaign() {
        // The push type given here, "BumpUp", is expected back as utm_campaign, so the two
        // literals must stay in step.
        val intent = NotificationMediatorActivity.createIntent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra("PushTypeForTracking", "BumpUp")
            .putExtra("args", Bundle().apply { putString("adId", "42") })

        // Only create() is driven, so the start, the finish and the campaign must all be done by
        // the end of onCreate.
        val activity = Robolectric.buildActivity(NotificationMediatorActivity::class.java, intent).create().get()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("42", next.getBundleExtra("args")!!.getString("adId"))
        assertTrue(activity.isFinishing)
        // CampaignStore is static state read after the activity ran; a missing campaign or URL
        // fails at the !! rather than at an assertion.
        val campaign = CampaignStore.campaign!!.campaignUrl!!
        assertEquals("PushNotification", campaign.getQueryParameter("utm_medium"))
        assertEquals("BumpUp", campaign.getQueryParameter("utm_campaign"))
    }
}
