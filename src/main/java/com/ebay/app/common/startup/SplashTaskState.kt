/*
 * Lists the outcomes a startup task can report; only TaskSucceeded carries data, an optional
 * ApiErrorResult that the presenter reads for its error code.
 */
package com.ebay.app.common.startup

import com.ebay.app.common.networking.api.result.ApiErrorResult

sealed class SplashTaskState {
    object TaskPending : SplashTaskState()
    object TaskCompleted : SplashTaskState()
    object TaskSkipped : SplashTaskState()
    class TaskSucceeded(val result: ApiErrorResult? = null) : SplashTaskState()
    object TaskRestart : SplashTaskState()
    object TaskAbort : SplashTaskState()
    object TaskIdle : SplashTaskState()
}
