package com.ebay.app.common.startup

import io.reactivex.Observable

/**
 * 1. Exposes the startup task states through observables.
 * 2. Starts the tasks.
 *
 */
interface StartupTasks {

    fun getUiStates(): Observable<SplashTaskState>

    fun getNonUiStates(): Observable<SplashTaskState>

    /**
     * Starts the tasks; their progress is reported through the two state streams.
     */
    fun startTasks()

    fun isStartupBlocked(): Boolean
}
