/*
 * Turns dialog events into analytics calls and repository updates, and closes the view when the
 * repository reports that consent no longer needs showing. Subscriptions go into disposables and
 * stop disposes them.
 */
package com.ebay.app.gdpr

import android.annotation.SuppressLint
import com.ebay.app.common.rx.subscribeSafely
import com.ebay.app.gdpr.analytics.DefaultGdprAnalytics
import com.ebay.app.gdpr.analytics.GdprAnalytics
import com.ebay.app.gdpr.repository.GdprRepository
import com.ebay.app.gdpr.repository.GdprRepositoryImpl
import com.ebay.app.rx.DisposableHolder
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable

class GdprDialogPresenter(private val view: GdprView,
                          private val gdprRepository: GdprRepository = GdprRepositoryImpl.getInstance(),
                          private val analytics: GdprAnalytics = DefaultGdprAnalytics ) : DisposableHolder {
    override val disposables: CompositeDisposable = CompositeDisposable()

    fun stop() {
        disposeAll()
    }

    fun trackImpression() {
        analytics.trackImpression()
    }

    @SuppressLint("CheckResult")
    fun observeGdprState() {
        // Only false values pass; accept does not close the view itself, so the dialog closes when
        // this stream emits false.
        gdprRepository.isShowGdpr().filter { !it }.subscribeSafely {
            view.closeDialog()
        }.addTo(disposables)
    }

    fun accept() {
        analytics.trackAccept()
        gdprRepository.acceptAll()
    }

    fun onLinkClicked() {
        dismissWithTracking()
    }

    fun onManageClicked() {
        dismissWithTracking()
    }

    /**
     * The message link and the manage text both take this path.
     */
    private fun dismissWithTracking() {
        analytics.trackManagePrivacy()
        view.showPrivacyPolicy()
    }
}
