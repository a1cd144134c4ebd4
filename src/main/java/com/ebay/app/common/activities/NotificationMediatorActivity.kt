package com.ebay.app.common.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.push.NotificationTracker

/**
 * What a tapped notification opens: it reports the open (the push type in "PushTypeForTracking",
 * and the analytics event "gaEventName" in category "gaEventCategory" labelled with the ad id
 * "gaMyAd" when the notification names one), removes the notification "notificationId", then
 * opens the activity named by "activity" with the same extras ("args" among them) and closes. It
 * shows nothing of its own.
 */
class NotificationMediatorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()

        NotificationTracker.trackNotificationOpened(extras.getString(PUSH_TYPE))
        extras.getString(EVENT_NAME)?.let { eventName ->
            AnalyticsTracker().setCategory(extras.getString(EVENT_CATEGORY))
                .setLabel(extras.getString(MY_AD))
                .sendEvent(eventName)
        }
        (extras.get(NOTIFICATION_ID) as? Int)?.let { NotificationManagerCompat.from(this).cancel(it) }

        extras.getString(TARGET)?.let { target ->
            startActivity(Intent(intent).setClassName(this, target))
        }
        finish()
    }

    companion object {
        private const val TARGET = "activity"
        private const val PUSH_TYPE = "PushTypeForTracking"
        private const val EVENT_NAME = "gaEventName"
        private const val EVENT_CATEGORY = "gaEventCategory"
        private const val MY_AD = "gaMyAd"
        private const val NOTIFICATION_ID = "notificationId"

        /** The intent that opens the target through this activity. */
        @JvmStatic
        fun createIntent(context: Context, target: Class<*>): Intent =
            Intent(context, NotificationMediatorActivity::class.java).putExtra(TARGET, target.name)
    }
}
