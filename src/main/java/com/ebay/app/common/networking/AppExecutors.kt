package com.ebay.app.common.networking

import android.os.Handler
import android.os.Looper
import com.ebay.app.common.utils.AppSettings
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Singleton provider of executors we need for asynchronous processing throughout the app
 */
object AppExecutors {
    /**
     * Gets an executor that can be used to perform work on a background thread.
     */
    val backgroundCallBackExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /**
     * A handler that can be used to run a runnable on the UI thread.
     */
    private val uiThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs a runnable on the main thread; when testing it is run on the calling thread.
     */
    fun runOnMainThread(runnable: Runnable) {
        // When testing, run the call on the same thread. This helps with testability.
        if (AppSettings.getInstance().isTesting) {
            // In testing mode the runnable runs on the calling thread and has finished before this
            // method returns.
            runnable.run()
        } else {
            // Otherwise it is queued on the main looper and runs after this method returns, even
            // when the caller is already on the main thread.
            uiThreadHandler.post(runnable)
        }
    }
}
