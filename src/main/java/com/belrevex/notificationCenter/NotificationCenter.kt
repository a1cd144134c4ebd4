package com.belrevex.notificationCenter

import android.util.Log
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the user's notification center while it runs: each start loads it afresh in the
 * background ([load]), stop cancels a load still on its way and drops what was loaded ([clear]).
 */
class NotificationCenter(private val load: Completable, private val clear: () -> Unit) {

    private var loading: Disposable? = null

    fun start() {
        loading?.dispose()
        loading = load.subscribeOn(Schedulers.io())
            .subscribe({}, { Log.w("NotificationCenter", "The notification center could not be loaded", it) })
    }

    fun stop() {
        loading?.dispose()
        loading = null
        clear()
    }
}
