/*
 * Reads device and system state that affects startup: navigation mode, animation and power-saving
 * settings, whether a navigation bar takes screen space, a device year class and the intent to
 * launch with. The saved navigation mode comes from StateUtils, but it is forced to 0 whenever
 * animations are off or power saving is on. Building an instance also starts a social-login
 * deep-link fetch when the config enables it, and any result becomes the launch intent. That
 * intent lives in the companion object, so every instance shares it.
 */
package com.ebay.app.common.startup

import android.content.ContentResolver
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.ebay.app.abTesting.NavBarAbTest
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.common.utils.YearClass
import io.reactivex.Single

/**
 * Monitors various state of device
 */
class DeviceStateMonitor(
        private val powerManager: PowerManager?,
        private val windowManager: WindowManager?,
        private val contentResolver: ContentResolver?,
        private val stateUtils: StateUtils = StateUtils(),
        private val navBarAbTest: NavBarAbTest = NavBarAbTest(),
        private val appConfig: AppConfig = AppConfig.getInstance(),
        private val appInstance: AppContext = AppContext.getInstance()
) {
    /**
     * Navigation mode saved in [StateUtils], or 0 while animations are off or power saving is on
     */
    var navigationMode = defaultNavigationMode()
        /**
         * Reads 0 while power constrained, whatever mode is stored; setNavigationMode recomputes
         * it.
         */
        private set

    init {
        // Runs after navigationMode is initialised, so the fetch callback may fire at any later
        // time and replace the shared launch intent.
        observeConfig()
    }

    /**
     * Single.just computes the year class once, on the constructing thread, and replays that same
     * value to every subscriber.
     */
    val yearClass: Single<Int> = Single.just(YearClass.get(appInstance))

    /**
     * Evaluated afresh on each read, so a later suppression through StateUtils takes effect at
     * once.
     */
    val isNavBarAbTestActive: Boolean
        get() = navBarAbTest.isNavBarEnabled() && !stateUtils.isNavBarSuppressed()

    // True when the real display is taller than the usable area, i.e. a navigation bar takes space
    val hasNavigationBar: Boolean
        get() {
            val manager = windowManager ?: return false
            val display = manager.defaultDisplay

            val realMetrics = DisplayMetrics()
            display.getRealMetrics(realMetrics)

            val metrics = DisplayMetrics()
            display.getMetrics(metrics)

            // For example, a real height of 2340 and a usable height of 2214 leave 126 pixels, so
            // this returns true; equal heights return false.
            return (realMetrics.heightPixels - metrics.heightPixels) > 0
        }

    fun setNavigationMode(mode: Int) {
        // A mode of -1 is ignored, so the stored mode and navigationMode stay unchanged.
        if (mode != -1) {
            stateUtils.setNavigationMode(mode)
            // Recomputed instead of being set to mode: after setNavigationMode(1) with animations
            // off, StateUtils stores 1 but navigationMode stays 0.
            navigationMode = defaultNavigationMode()
        }
    }

    /**
     * Return the pending intent if set, otherwise the default launching intent
     */
    fun getLaunchIntent(): Intent? {

        return pendingIntent ?: defaultIntent
    }

    fun isGestureNavigation(): Boolean {
        // Only mode 1 counts as gesture navigation, so a power-constrained device always reports
        // false here.
        return navigationMode == 1
    }

    /**
     *  Return 0 if the system is power constrained, otherwise the saved navigation mode
     */
    private fun defaultNavigationMode(): Int {
        return when {
            isSystemPowerConstrained() -> 0
            else -> stateUtils.getNavigationMode()
        }
    }

    private fun isSystemPowerConstrained(): Boolean {
        return isAnimationScaleZero() || isPowerSaveModeEnabled()
    }

    private fun observeConfig() {
        // The deep-link fetch starts only when social login is enabled in AppConfig.
        appConfig.takeIf { it.isSocialLoginEnabled }?.let {
            it.createSocialLoginHandler().fetchDeepLink(appInstance) { uri ->
                setLaunchIntent(Intent().setData(uri))
            }
        }
    }

    private fun isAnimationScaleZero(): Boolean {
        // A missing setting reads as 1f, so only an explicit 0 counts; with no ContentResolver the
        // result is false.
        return contentResolver?.let { contentResolver ->
            (Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f ||
                    Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f) == 0f)
        } ?: false
    }

    private fun isPowerSaveModeEnabled(): Boolean {
        // Putting the "1" literal first keeps a null setting from matching; the two system
        // settings are checked only when a ContentResolver exists.
        return powerManager?.isPowerSaveMode == true ||
                contentResolver != null && ("1" == Settings.System.getString(contentResolver, "psm_switch") ||
                "1" == Settings.System.getString(contentResolver, "user_powersaver_enable"))
    }

    companion object {
        /**
         * Companion fields are shared by every DeviceStateMonitor, so one instance's deep link
         * changes every instance's getLaunchIntent.
         */
        private var pendingIntent: Intent? = null
        private var defaultIntent: Intent? = null

        fun setLaunchIntent(intent: Intent?) {
            defaultIntent = intent
        }
    }
}
