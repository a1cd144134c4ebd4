/*
 * Drives the splash screen by building a SplashScreenPresenter from device state and the launch
 * intent's extras, then rendering the four state streams it exposes. UI states show the progress
 * view, start the countdown animation, show error or Play Services dialogs, or exit. Non-UI states
 * set up mobile ads and pass the year class to the splash view, and analytics states go to
 * AnalyticsTracker. Start-activity states open the next screen and then finish this activity. All
 * four subscriptions are made before initDeviceYearClass and startTasks are called, and the
 * animation listener calls startActivityFlow once per run of the animation.
 */
package com.ebay.app.common.startup

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.TaskStackBuilder
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.activities.NavBarTutorialActivity
import com.ebay.app.common.analytics.AnalyticsParams
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.analytics.GoogleAnalyticsTracker
import com.ebay.app.common.debug.DebugDialog
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.common.utils.animation.AnimatorAdapter
import com.ebay.app.common.views.SplashScreenViewSimpleAnimation
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.rx.DisposableHolder
import com.ebay.app.userAccount.login.activities.LoginActivity
import io.reactivex.rxkotlin.addTo
import com.ebay.core.logging.Logger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

/**
 * <h1>SplashScreenActivity</h1>
 * 1. Shows and hides the progress bar.
 * 2. Creates a {@link DeviceStateMonitor} from the power manager, window manager and content resolver.
 * 3. Render ui/non-ui/analytics/start activity states.
 * 4. Load system services (Google Play Services, Google Mobile Ads).
 *
 */

class SplashScreenActivity : BaseActivity(), DisposableHolder, BaseDialogFragment.DialogCallback, BaseDialogFragment.DialogKeyListener {

    /**
     * Holds the last error dialog shown, so a new error or a StartedState can dismiss it before
     * anything replaces it.
     */
    private var errorDialog: ConfirmationDialog? = null

    /**
     * Wall-clock milliseconds taken in onCreate; used only for the elapsed-time log written when
     * renderStartActivity opens the next screen.
     */
    private var startTime: Long = 0

    /**
     * Posts the delayed countdown animation on the main thread; onDestroy clears all its pending
     * callbacks, so a countdown still waiting never starts the animation on a destroyed activity.
     */
    private val countdownHandler = Handler(Looper.getMainLooper())

    /**
     * Assigned in onCreate; onActivityResult, the dialog callbacks, the animation listener and
     * onDestroy all use it, so they depend on onCreate having run first.
     */
    private lateinit var viewModel: SplashScreenPresenter

    /**
     * Every subscription made in this activity is added here through addTo.
     */
    override val disposables = CompositeDisposable()

    /**
     * The flowStarted guard makes each animation run call startActivityFlow once. onAnimationStart
     * clears it, so a restarted animation can start the flow again.
     */
    private val animatorListener = object : AnimatorAdapter() {
        private var flowStarted = false

        override fun onAnimationStart(animation: Animator) {
            flowStarted = false
        }

        override fun onAnimationEnd(animation: Animator) {
            if (flowStarted) {
                return
            }
            flowStarted = true
            viewModel.startActivityFlow()
        }

        // Animator calls onAnimationEnd after onAnimationCancel too, so cancel-then-end reaches
        // this logic twice, and flowStarted stops the second call.
        override fun onAnimationCancel(animation: Animator) {
            onAnimationEnd(animation)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug("SplashScreenActivity", "SplashScreenActivity setup: onCreate() started")
        Logger.debug("SplashScreenActivity", "SplashScreenActivity setup, sent Action =  " + intent?.action)

        // Sets start time using to compare with activity end time.
        startTime = System.currentTimeMillis()

        // Starts timing for activity rendering.
        AnalyticsTracker().startTiming("splashScreen_createToFinish")
        // This timer covers only onCreate and stops at its last line, while
        // splashScreen_createToFinish runs until the CreateToFinish analytics state arrives.
        AnalyticsTracker().startTiming("splashScreen_onCreate")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splashscreen)
        // Locks the splash to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        (findViewById<View>(R.id.fullBackground) as ImageView).animate().alpha(1f).start()

        // The cast is nullable, so DeviceStateMonitor may receive a null PowerManager.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager?
        val deviceStateMonitor = DeviceStateMonitor(powerManager, windowManager, contentResolver)

        // A missing extra gives a null callbackActivity and false flags; the == true checks also
        // turn a null intent into false.
        val callbackActivity = intent?.getStringExtra("activity")
        val treatAsDeeplink = intent?.getBooleanExtra("com.ebay.app.DeepLink", false) == true
        val isDeeplinkActivity = intent?.getBooleanExtra("isDeeplinkActivity", false) == true
        val splashScreenIntent = SplashScreenIntent(
                callbackActivity,
                treatAsDeeplink,
                isDeeplinkActivity
        )

        viewModel = SplashScreenPresenter(
                splashScreenUtils = deviceStateMonitor,
                splashScreenIntent = splashScreenIntent
        )

        // Each stream gets its own renderer, and all of them are subscribed before the presenter
        // is asked to do work.
        viewModel
                .uiStates
                .subscribe { renderUiState(it) }
                .addTo(disposables)

        viewModel
                .nonUiStates
                .subscribe { renderNonUiState(it) }
                .addTo(disposables)

        viewModel
                .analyticsStates
                .subscribe { renderAnalyticsState(it) }
                .addTo(disposables)

        viewModel
                .startActivityStates
                .subscribe { renderStartActivity(it) }
                .addTo(disposables)

        viewModel.initDeviceYearClass()
        viewModel.startTasks()

        // buffer(3) turns every three taps on the root view into one list, so six taps give two
        // lists. DebugEnabledFilter ignores the list and passes it only when debug is enabled, and
        // each list that passes opens the debug dialog.
        RxView.clicks(rootView)
                .buffer(3)
                .filter(DebugEnabledFilter)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { showDebugDialog() }
                .addTo(disposables)

        AnalyticsTracker().stopTiming("splashScreen_onCreate")

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Pending countdown posts are dropped before the presenter is told the splash is over, and
     * then the image loader is released.
     */
    override fun onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null)
        viewModel.finishSplash()
        GlideImageLoader.with(this).onDestroy()
        super.onDestroy()
    }

    /**
     * Only the result for PLAY_SERVICES_REQUEST is handled, and it makes the presenter run its
     * Play Services check again; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // User has returned from the play services update dialog box so perform the play services checks again
        if (requestCode == PLAY_SERVICES_REQUEST) {
            viewModel.onPlayServicesCheck()
        }
    }

    override fun showProgressBar() {
        (findViewById<View>(R.id.splashScreenView) as SplashScreenViewSimpleAnimation).show()
    }

    override fun hideProgressBar() {
        (findViewById<View>(R.id.splashScreenView) as SplashScreenViewSimpleAnimation).hide()
    }

    override fun getRootView(): View {
        return findViewById<View>(R.id.splashScreenRootView) as ScrimInsetsFrameLayout
    }
    /**
     * Used by IdleState and by the Play Services failure paths; it stops Google Analytics tracking
     * before finishing.
     */
    override fun exitApp() {
        GoogleAnalyticsTracker.stopTracking()
        finish()
    }

    /**
     * Back on the error dialog moves the presenter to idle. Returning false leaves the key event
     * to default handling.
     */
    override fun onKey(dialogName: String, keyCode: Int, event: KeyEvent?, params: Bundle?): Boolean {
        if(dialogName == "errorDialog" && keyCode == KeyEvent.KEYCODE_BACK) {
            viewModel.showIdle()
        }
        return false
    }

    /**
     * On the error dialog the positive (OK) button leads to idle on error and the negative button
     * retries the startup tasks. Other action ids and dialog names do nothing.
     */
    override fun onClick(dialogName: String, actionId: Int, params: Bundle?) {
        when (dialogName) {
            "errorDialog" -> {
                if (actionId == DialogInterface.BUTTON_POSITIVE) {
                    viewModel.showIdleOnError()
                } else if (actionId == DialogInterface.BUTTON_NEGATIVE) {
                    viewModel.retryStartupTasks()
                }
            }
        }
    }


    /**
     * Each UiState maps to one view action. ShowingError opens the Play Services check and
     * IdleState exits the app.
     */
    private fun renderUiState(uiState: UiState) {
        Logger.debug("SplashScreenActivity", uiState.toString())
        when (uiState) {
            is UiState.LoadingState -> showProgressBar()

            is UiState.CountdownState -> {
                // Starts the splash animation after uiState.millis milliseconds on the main thread.
                // Its end or cancel calls startActivityFlow.
                countdownHandler.postDelayed({
                    (findViewById<View>(R.id.splashScreenView) as SplashScreenViewSimpleAnimation)
                            .startAnimation(animatorListener)
                }, uiState.millis)
            }

            is UiState.ShowingNotice ->
                (findViewById<View>(R.id.splashScreenView)
                        as SplashScreenViewSimpleAnimation)
                        .setLogoBottomMargin(ToastUtils.dpToPx(this, 48))

            is UiState.ShowingError -> checkPlayServices()

            is UiState.OfflineState -> ToastUtils.showToast(
                    getString(
                        R.string.GooglePlayServicesDebug,
                        GooglePlayServicesManager.getInstance().statusMessage
                    ),
                    Toast.LENGTH_LONG
            )

            is UiState.NetworkErrorState -> showErrorDialog(R.string.NoNetworkError)

            is UiState.GenericErrorState -> showErrorDialog(R.string.server_error)

            is UiState.StartedState -> {
                // Startup has gone ahead, so the progress view and any error dialog left open are
                // removed.
                hideProgressBar()
                dismissErrorDialog()
            }

            is UiState.IdleState -> exitApp()

        }
    }

    private fun renderNonUiState(nonUiState: NonUiState) {
        Logger.debug("SplashScreenActivity", nonUiState.toString())
        when (nonUiState) {
            is NonUiState.MobileAdsInitialized -> {
                // The ad platform id comes from resources.
                MobileAds.initialize(applicationContext, resources.getString(R.string.dfp_platform_id))
                Single.just(Unit)
                        .subscribeOn(Schedulers.io())
                        .subscribe(UnitConsumer, ErrorConsumer)
                        .addTo(disposables)
            }

            is NonUiState.YearClassLoaded -> (findViewById<View>(R.id.splashScreenView)
                    as SplashScreenViewSimpleAnimation)
                    .setYearClass(nonUiState.yearClass)

        }
    }

    /**
     * Does nothing with the value; it only satisfies the subscribe signature.
     */
    private object UnitConsumer: Consumer<Unit> {
        override fun accept(t: Unit) {}
    }

    /**
     * Swallows any error from that Single, so it never reaches a default error handler.
     */
    private object ErrorConsumer: Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }

    /**
     * Ignores the buffered clicks and decides only on the app's debug setting.
     */
    private object DebugEnabledFilter: Predicate<List<*>> {
        override fun test(t: List<*>): Boolean {
            return AppSettings.getInstance().isDebugEnabled()
        }
    }

    /**
     * StartupCompleted and CreateToFinish close tracking steps, the two feed states send screen
     * views, and the Play Services states set category and label on a new tracker.
     */
    private fun renderAnalyticsState(analyticsState: AnalyticsState) {
        Logger.debug("SplashScreenActivity", analyticsState.toString())
        when(analyticsState) {

            is AnalyticsState.StartupCompleted -> {
                AnalyticsTracker().trackStartupCompleted()
            }

            is AnalyticsState.FirstAdLoaded -> AnalyticsTracker().sendScreenView("homeScreen_firstAdLoaded")

            is AnalyticsState.HomeFeedLoaded -> AnalyticsTracker().sendScreenView("homeScreen_homeFeedLoaded")

            is AnalyticsState.PlayServicesOk -> {
                AnalyticsTracker().setCategory("Startup").addCustomParams(AnalyticsParams.buildVersionParam()).setLabel("PlayServicesOk")
            }

            is AnalyticsState.PlayServicesNotRepaired -> {
                AnalyticsTracker().setCategory("Startup").addCustomParams(AnalyticsParams.buildVersionParam()).setLabel("PlayServicesNotRepaired")
            }

            is AnalyticsState.CreateToFinish -> {
                AnalyticsTracker().stopTiming("splashScreen_createToFinish")
            }

        }
    }


    /**
     * Each state opens exactly one destination, then the splash finishes. The OpenSearchResults,
     * OpenAccountPage and OpenDeepLink branches reuse this activity's own launch intent with its
     * extras, not an intent from the state. A non-null target only changes the class name.
     */
    private fun renderStartActivity(startActivityState: StartActivityState) {
        Logger.debug("SplashScreenActivity", startActivityState.toString())
        when (startActivityState) {

            is StartActivityState.ShowOnboarding -> {
                startActivity(Intent(this, NavBarTutorialActivity::class.java))
            }

            is StartActivityState.ShowSearchScreen -> {
                startActivity(Intent(this, HomeActivity::class.java))
            }

            is StartActivityState.ShowHomeScreen -> {
                startActivity(Intent(this, HomeActivity::class.java))
            }

            is StartActivityState.OpenIntent -> {
                // A null intent in the state falls back to HomeActivity. A non-null target
                // replaces the intent's target component.
                startActivityState.intent?.let {intent ->
                    startActivityState.target?.let{
                        // setClassName keeps the intent's extras and changes only the component it
                        // opens.
                        intent.setClassName(this, it)

                    }
                    startActivity(intent)
                } ?: run {
                    startActivity(Intent(this, HomeActivity::class.java))
                }
            }

            is StartActivityState.OpenSearchResults -> {
                intent?.let {intent ->
                    startActivityState.target?.let{
                        intent.setClassName(this, it)
                    }
                    startActivity(intent)
                } ?: run {
                    startActivity(Intent(this, HomeActivity::class.java))
                }
            }

            is StartActivityState.OpenAccountPage -> {
                intent?.let {intent ->
                    startActivityState.target?.let{
                        intent.setClassName(this, it)
                    }
                    // The parent stack is built from the target's declared parent, so Back from
                    // the account page goes there and not straight out of the app.
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities()
                } ?: run {
                    startActivity(Intent(this, HomeActivity::class.java))
                }
            }

            is StartActivityState.OpenDeepLink -> {
                intent?.let {intent ->
                    startActivityState.target?.let{
                        intent.setClassName(this, it)
                    }
                    // setClass comes after the target, so this branch always opens LoginActivity
                    // and passes the launch extras along.
                    intent.setClass(this, LoginActivity::class.java)
                    startActivity(intent)

                } ?: run {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }

        }
        // Elapsed time since onCreate: a start at 1000 ms and a log at 3500 ms prints 2500.
        Logger.debug("SplashScreenActivity",
                "SplashScreenActivity end time: ${System.currentTimeMillis() - startTime}, " +
                        "state: $startActivityState")
        // The splash is done once it has opened its target, so Back there leaves the app.
        finish()
    }


    /**
     * Allowing state loss lets the dismiss go through even after the activity's state has been
     * saved.
     */
    private fun dismissErrorDialog() {
        errorDialog?.dismissAllowingStateLoss()
    }

    /**
     * Dismissing first keeps at most one error dialog on screen at a time.
     */
    private fun showErrorDialog(messageId: Int) {
        dismissErrorDialog()

        // The name "errorDialog" is the key that onKey and onClick match to route this dialog's
        // button and Back events.
        errorDialog = ConfirmationDialog.DialogBuilder("errorDialog")
                .setTitle(getString(R.string.Error))
                .setMessage(getString(messageId))
                .setPositiveButton(getString(R.string.OK))
                .setPositiveTarget(this::class.java)
                .setRetryButton(getString(R.string.Retry))
                .setRetryTarget(this::class.java)
                .setCancelTarget(this::class.java)
                .build()
        errorDialog?.show(this, supportFragmentManager)
    }

    /**
     * Closing the debug dialog finishes the splash whatever forceStartupFailure says.
     */
    private fun showDebugDialog() {
        val dialog = DebugDialog.newInstance(object : DebugDialog.DialogFinishedListener {
            override fun onDebugDialogFinished(forceStartupFailure: Boolean) {
                finish()
            }
        })

        dialog.show(this, supportFragmentManager, "DebugDialog")
    }

    /**
     * checking the GooglePlayServices status and prompting for update if needed
     */

    private fun checkPlayServices() {
        // Showing a dialog on a finishing activity is avoided.
        if (isFinishing) {
            return
        }

        val errorCode = GooglePlayServicesManager.getInstance().status
        // getErrorDialog returns null when it has no dialog for this status, and that case exits
        // the app straight away.
        val errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, PLAY_SERVICES_REQUEST)

        if (errorDialog != null) {
            AnalyticsTracker().setCategory("Startup").addCustomParams(AnalyticsParams.buildVersionParam()).setLabel("PlayServicesBad")
            // Cancelling the Play Services dialog logs PlayServicesNotRepaired and
            // exits.
            errorDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface) {
                    AnalyticsTracker().setCategory("Startup").addCustomParams(AnalyticsParams.buildVersionParam()).setLabel("PlayServicesNotRepaired")
                    exitApp()
                }
            })
            // Once the user acts in this dialog, the result comes back through onActivityResult
            // with PLAY_SERVICES_REQUEST.
            errorDialog.show()
        } else {
            exitApp()
        }
    }

    companion object {
        /**
         * Request code used for the Play Services dialog and matched in onActivityResult.
         */
        private const val PLAY_SERVICES_REQUEST = 999
    }

}
