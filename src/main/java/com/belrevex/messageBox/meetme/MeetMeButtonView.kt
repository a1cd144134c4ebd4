/*
 * An image button that opens the meet-me hub, shown only when the configured meet-me settings
 * differ from the default. The check runs once, at construction. When it passes, the view observes
 * its lifecycle and subscribes to throttled clicks. The subscription is kept in disposable so that
 * onDestroy can clear it.
 */
package com.belrevex.messageBox.meetme

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import com.belrevex.messageBox.MeetMeConfig
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.analytics.AnalyticsHelper
import com.belrevex.messageBox.disposable.DisposableOwner
import com.belrevex.messageBox.extensions.disposeWith
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.meetme.hub.MeetMeHubActivity
import com.belrevex.messageBox.views.LifecycleAwareView
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

internal class MeetMeButtonView(
    context: Context,
    attrs: AttributeSet? = null
) : ImageButton(context, attrs),
    DisposableOwner,
    LifecycleAwareView {

    override val disposable = CompositeDisposable()

    private val meetMeEnabledLazy = lazy {
        MessageBox.instance.provider.config.meetMeConfig !=
            MeetMeConfig.DefaultMeetMeConfig
    }

    init {
        id = R.id.mb_id_startMeetMeButton
        // The flag is read once. When it is false, no observer or click subscription is ever
        // created.
        changeVisibility(meetMeEnabledLazy.value)
        if (meetMeEnabledLazy.value) {
            getLifecycle().addObserver(this)
            bindClicks()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clear()
    }

    private fun bindClicks() {
        // throttleFirst passes the first click and drops any others for one second, so taps at 0
        // ms, 400 ms and 1200 ms start the hub twice.
        clicks().throttleFirst(1, TimeUnit.SECONDS).subscribeSafety {
                AnalyticsHelper.instance.event("MeetMeRequestBegin")
                MeetMeHubActivity.start(context, "")
            }.disposeWith(disposable)
    }
}
