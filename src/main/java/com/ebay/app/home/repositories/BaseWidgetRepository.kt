package com.ebay.app.home.repositories

import android.content.Context
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.home.models.LandingScreenWidget
import com.ebay.app.home.models.SponsoredAdWidget
import org.greenrobot.eventbus.EventBus

/**
 * A repository of the widgets of a feed screen: it takes the screen's lifecycle, receives its
 * events on the bus while the screen lives, and tells its listener (the screen's list) each change.
 */
abstract class BaseWidgetRepository(protected val appConfig: DefaultAppConfig, private val eventBus: EventBus) {

    /** The feed's list, told of every widget added, removed or hidden and of errors. */
    interface Listener {
        fun onWidgetAdded(widget: LandingScreenWidget)
        fun onWidgetRemoved(widget: LandingScreenWidget)
        fun onWidgetsChanged()
        fun onError(error: ApiErrorResult)
    }

    var listener: Listener? = null

    init {
        register()
    }

    private fun register() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    abstract fun onCleared()

    abstract fun refresh(context: Context, forceLoadFromApi: Boolean)

    abstract fun isFeedEnd(): Boolean

    abstract fun isFeedExhausted(): Boolean

    abstract fun onWidgetClicked(context: Context, widget: LandingScreenWidget)

    open fun fetchNativeSponsoredAds(context: Context, forceLoadFromApi: Boolean) {
    }

    open fun onResume(context: Context) {
        register()
    }

    open fun onPause(context: Context) {
    }

    open fun onDestroy(context: Context) {
    }

    protected fun releaseResources() {
        eventBus.unregister(this)
        onCleared()
    }

    protected fun showError(error: ApiErrorResult) {
        listener?.onError(error)
    }

    protected fun notifyWidgetAdded(widget: LandingScreenWidget) {
        listener?.onWidgetAdded(widget)
    }

    protected fun notifyWidgetAppended(widget: LandingScreenWidget) {
        listener?.onWidgetAdded(widget)
    }

    protected fun notifyWidgetRemoved(widget: LandingScreenWidget) {
        listener?.onWidgetRemoved(widget)
    }

    protected fun notifyWidgetDiscarded(widget: LandingScreenWidget) {
        listener?.onWidgetRemoved(widget)
    }

    protected fun notifySponsoredAdHidden(widget: SponsoredAdWidget) {
        listener?.onWidgetRemoved(widget)
    }

    protected fun notifyWidgetsChanged() {
        listener?.onWidgetsChanged()
    }
}
