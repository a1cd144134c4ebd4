package com.ebay.app.common.activities.lifecycle

import com.ebay.app.common.activities.BaseActivity

/**
 * Lifecycle listener for activities; mirrors [BaseActivity] lifecycle methods.
 * Implementations can react to activity creation, start/resume/pause/stop, state save and destroy.
 */
interface ActivityLifecycleListener {
    /** Called when the activity is created (e.g. [BaseActivity.onCreate]). */
    fun onActivityCreated(activity: BaseActivity)

    /** Called when the activity is started (e.g. [BaseActivity.onStart]). */
    fun onActivityStarted(activity: BaseActivity)

    /** Called when the activity is resumed (e.g. [BaseActivity.onResume]). */
    fun onActivityResumed(activity: BaseActivity)

    /** Called when the activity is paused (e.g. [BaseActivity.onPause]). */
    fun onActivityPaused(activity: BaseActivity)

    /** Called when the activity is stopped (e.g. [BaseActivity.onStop]). */
    fun onActivityStopped(activity: BaseActivity)

    /** Called when the activity saves instance state (e.g. [BaseActivity.onSaveInstanceState]). */
    fun onActivitySaveInstanceState(activity: BaseActivity)

    /** Called when the activity is destroyed (e.g. [BaseActivity.onDestroy]). */
    fun onActivityDestroyed(activity: BaseActivity)
}
