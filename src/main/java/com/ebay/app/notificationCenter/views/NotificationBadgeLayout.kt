package com.ebay.app.notificationCenter.views

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ebay.app.R
import com.ebay.app.home.views.feed.NotificationBadgePresenter
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkActivity
import com.ebay.app.notificationCenter.utils.NotificationCenterUtils

/**
 * The notification center's toolbar button: its icon, with the number of unread notifications on
 * it; a tap opens the inbox. While attached it follows its screen: loading the count again on resume, no more on stop.
 */
class NotificationBadgeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), NotificationBadgePresenter.NotificationBadgeView {

    private var presenter: NotificationBadgePresenter? = null

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The count is loaded again, as messages may have been read meanwhile.
                NotificationCenterUtils.instance.refresh()
                presenter?.onResume()
            }
            Lifecycle.Event.ON_STOP -> presenter?.onStop()
            else -> {}
        }
    }

    private val icon: ImageView get() = findViewById(R.id.notification_badge_icon)!!

    private val count: TextView get() = findViewById(R.id.notification_badge_count)!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val badgePresenter = NotificationBadgePresenter(this)
        presenter = badgePresenter
        setOnClickListener {
            badgePresenter.showNotifications()
            // What the badge counts are the messages other users wrote: the inbox lists them.
            context.startActivity(Intent(context, MessageBoxSdkActivity::class.java))
        }
        lifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        lifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
        presenter?.onStop()
        presenter = null
        super.onDetachedFromWindow()
    }

    /** The screen showing the button; the toolbar may wrap it in themed contexts. */
    private fun lifecycleOwner(): LifecycleOwner? {
        var current: Context? = context
        while (current is ContextWrapper && current !is LifecycleOwner) {
            current = current.baseContext
        }
        return current as? LifecycleOwner
    }

    override fun setBadgeText(text: String) {
        count.text = text
    }

    override fun showInactiveIcon() = icon.setImageResource(R.drawable.ic_notification_center_inactive)

    override fun showActiveIcon() = icon.setImageResource(R.drawable.ic_notification_center_active)

    override fun showUnreadBadge() {
        visibility = View.VISIBLE
    }

    override fun showBadgeCount() {
        count.visibility = View.VISIBLE
    }

    override fun hideBadge() {
        visibility = View.GONE
    }

    override fun hideBadgeCount() {
        count.visibility = View.GONE
    }

    override fun clearBadge() {
        count.text = ""
        count.visibility = View.GONE
    }
}
