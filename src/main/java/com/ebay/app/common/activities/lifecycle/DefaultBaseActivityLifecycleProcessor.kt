package com.ebay.app.common.activities.lifecycle

import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.rx.subscribeSafely
import com.ebay.app.gdpr.GdprDialogFragment
import com.ebay.app.gdpr.repository.GdprRepository
import com.ebay.app.gdpr.repository.GdprRepositoryImpl

/**
 * Default implementation of [ActivityLifecycleListener] that shows the GDPR dialog
 * when an activity is resumed, if the repository requires it and the activity has not shown it yet.
 */
open class DefaultBaseActivityLifecycleProcessor(
    private val gdprRepository: GdprRepository = GdprRepositoryImpl.getInstance()
) : ActivityLifecycleListener {

    override fun onActivityCreated(activity: BaseActivity) {}

    override fun onActivityStarted(activity: BaseActivity) {}

    /**
     * This is checked on every resume, so an activity that was not eligible earlier can still show
     * the dialog on a later resume.
     */
    override fun onActivityResumed(activity: BaseActivity) {
        showGdprDialogIfNeeded(activity)
    }

    /**
     * Only the first value from isShowGdpr() is used. The dialog appears only when that value is
     * true, the activity allows it, and the activity has not shown it yet.
     */
    private fun showGdprDialogIfNeeded(activity: BaseActivity) {
        gdprRepository.isShowGdpr()
            .take(1)
            .filter { showGdpr -> showGdpr && activity.canShowGdpr() && !activity.alreadyShowGdpr() }
            .subscribeSafely {
                val gdprDialogFragment = GdprDialogFragment()
                gdprDialogFragment.show(activity, activity.supportFragmentManager, "gdpr_dialog_tag")
            }
    }

    override fun onActivityPaused(activity: BaseActivity) {}

    override fun onActivityStopped(activity: BaseActivity) {}

    override fun onActivitySaveInstanceState(activity: BaseActivity) {}

    override fun onActivityDestroyed(activity: BaseActivity) {}

    companion object {
        /**
         * Provides a default lazily-instantiated singleton instance of
         * [DefaultBaseActivityLifecycleProcessor]
         */
        val instance by lazy { DefaultBaseActivityLifecycleProcessor() }
    }
}
