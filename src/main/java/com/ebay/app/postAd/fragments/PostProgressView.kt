/*
 * Follows a queued post on screen. While the fragment is resumed, each PostTransmissionEvent from
 * the event bus goes to the lazily built PostProgressPresenter, which got the fragment's arguments
 * in onCreate. The show methods only set the views bound in onCreateView or open the done screen,
 * so none of them may run before onCreateView.
 */
package com.ebay.app.postAd.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.postAd.activities.PostCompleteActivity
import com.ebay.app.postAd.fragments.presenters.PostProgressPresenter
import com.ebay.app.postAd.transmission.PostTransmissionEvent
import com.ebay.app.userAccount.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The "posting" screen: follows the queued post through its [PostTransmissionEvent]s (arguments
 * "ad" and "isNewAd") and moves on to the done screen, the purchase flow or the ad's form when
 * the post ends.
 */
class PostProgressView : BaseFragment() {

    private val presenter by lazy { PostProgressPresenter(this) }

    private lateinit var progressBar: ProgressBar
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are restored before the tracking call and before any event can arrive.
        presenter.restoreState(arguments)
        presenter.trackSponsoredAd()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.post_progress_view, container, false)
        progressBar = view.findViewById(R.id.postProgressBar)!!
        titleView = view.findViewById(R.id.postProgressTitle)!!
        contentView = view.findViewById(R.id.postProgressContent)!!
        titleView.setText(R.string.postInProgressTitle)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Registered before the presenter resumes, so an event posted while it resumes still
        // reaches onEvent. While the fragment is paused, non-sticky events are missed.
        EventBus.getDefault().register(this)
        presenter.onResume()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PostTransmissionEvent) {
        presenter.onPostEvent(event)
    }

    fun showProgress(title: String, content: String) {
        progressBar.visibility = View.VISIBLE
        titleView.text = title
        contentView.text = content
    }

    fun showAdSuccess(ad: Ad) {
        // The done screen gets the ad and whether a user is logged in at this moment; this screen
        // then closes.
        startActivity(PostCompleteActivity.createIntent(ad, UserManager.getInstance().isLoggedIn))
        finish()
    }

    fun showPostFailure() {
        progressBar.visibility = View.GONE
        // The title names the argument ad; with no ad or no title it is formatted with an empty
        // string.
        titleView.text = getString(R.string.postAsyncErrorTitle, arguments?.getParcelable<Ad>("ad")?.title.orEmpty())
        contentView.text = ""
    }

    fun showNetworkFailure(error: PostTransmissionEvent.PostError) {
        progressBar.visibility = View.GONE
        titleView.setText(R.string.NetworkFailureTitle)
        // Uses the server's message when the error carries one, else a generic no-network text.
        contentView.text = error.errorResult?.message ?: getString(R.string.NoNetworkError)
    }

    /**
     * Made public so callers outside the class can close the screen; it only defers to the base
     * class.
     */
    public override fun finish() {
        super.finish()
    }
}
