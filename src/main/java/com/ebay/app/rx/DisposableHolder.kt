/*
 * Lets an implementer gather Rx subscriptions in one CompositeDisposable and end them together.
 * disposeAll clears it, which disposes current subscriptions but, unlike dispose, keeps the
 * container usable for new ones.
 */
package com.ebay.app.rx

import android.view.View
import com.ebay.app.common.rx.subscribeSafely
import io.reactivex.rxkotlin.addTo
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

interface DisposableHolder {
    val disposables: CompositeDisposable

    fun disposeAll() {
        disposables.clear()
    }

    // Ignores repeated clicks within 250 ms of the first one
    fun View.bindThrottledClicks(onClick: () -> Unit) {
        RxView.clicks(this)
            .map { Unit }
            .throttleFirst(250L, TimeUnit.MILLISECONDS)
            .subscribeSafely { onClick() }
            .addTo(disposables)
    }
}
