/*
 * Provides a StartupTasks whose two streams are BehaviorRelays, which replay their latest value to
 * new subscribers. startTasks only pushes TaskSkipped to the UI stream, and startup is never
 * blocked.
 */
package com.ebay.app.common.startup

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class StartupTasksRelay : StartupTasks {

    override fun getUiStates(): Observable<SplashTaskState> {
        return uiStates
    }

    override fun getNonUiStates(): Observable<SplashTaskState> {
        return nonUiStates
    }


    /**
     * The cast holds because uiStates is created as a BehaviorRelay, and nothing ever emits on
     * nonUiStates.
     */
    override fun startTasks() {
        (getUiStates() as BehaviorRelay<SplashTaskState>)
                .accept(SplashTaskState.TaskSkipped)
    }

    override fun isStartupBlocked(): Boolean {
        return false
    }

    private val uiStates: Observable<SplashTaskState> = BehaviorRelay.create()
    private val nonUiStates: Observable<SplashTaskState> = BehaviorRelay.create()

}
