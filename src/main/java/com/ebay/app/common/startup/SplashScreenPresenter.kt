/*
 * Runs the splash-screen startup and turns task outcomes and device checks into four
 * BehaviorSubject streams that the view observes: UI state, non-UI state, analytics events and the
 * screen to open. The calls are meant to go in this order. initDeviceYearClass records the
 * first-use date and resolves the navigation mode in the background. startTasks shows loading,
 * listens to the task manager on the main thread and then runs the tasks. finishSplash sends the
 * last analytics event and disposes every subscription. The current uiState value is state shared
 * across methods: while it is idle, counting down or started, task events are ignored.
 */
package com.ebay.app.common.startup

import com.ebay.app.abTesting.HomeFeedAbTest
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.push.NotificationTracker
import com.ebay.app.common.rx.observeOnMain
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.LoginAllowList
import io.reactivex.rxkotlin.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

/**
 * isFirstLaunch and the task manager's flag are both read from the stored first-use date when the
 * presenter is built. Both therefore stay true for this instance even after initDeviceYearClass
 * stores a date.
 */
class SplashScreenPresenter(
    private val appSettings: AppSettings = AppSettings.getInstance(),
    private val splashScreenUtils: DeviceStateMonitor,
    private val splashScreenIntent: SplashScreenIntent,
    private val splashScreenTaskManager: SplashScreenTaskManager = SplashScreenTaskManager(appSettings.getFirstTimeUseDate() == null),
    private val appInstance: DefaultAppInstance = DefaultAppInstance.getInstance(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val homepageFeedAbTest: HomeFeedAbTest = HomeFeedAbTest(),
    private val firstTimeUseDate: Date = Date(),
    private val uiState: BehaviorSubject<UiState> = BehaviorSubject.create(),
    private val nonUiState: BehaviorSubject<NonUiState> = BehaviorSubject.create(),
    private val analyticsState: BehaviorSubject<AnalyticsState> = BehaviorSubject.create(),
    private val startActivityState: BehaviorSubject<StartActivityState> = BehaviorSubject.create(),
    private val disposable: CompositeDisposable = CompositeDisposable(),
    private val isFirstLaunch: Boolean = appSettings.getFirstTimeUseDate() == null,
    private val countdownMillis: Long = 500L
) {
    /**
     * Because these are BehaviorSubjects, a new subscriber first receives the latest value.
     */
    val uiStates: Observable<UiState> get() = uiState

    val nonUiStates: Observable<NonUiState> get() = nonUiState

    val analyticsStates: Observable<AnalyticsState> get() = analyticsState

    val startActivityStates: Observable<StartActivityState> get() = startActivityState

    fun initDeviceYearClass() {
        // Only a first launch writes the date; it is the injected firstTimeUseDate, which defaults
        // to when the presenter was built.
        if (isFirstLaunch) {
            appSettings.setFirstTimeUseDate(firstTimeUseDate)
        }

        // Both subscribing and observing happen on the io scheduler, so setNavigationMode runs off
        // the main thread. Errors are dropped, and finishSplash disposes this.
        splashScreenUtils.yearClass
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { splashScreenUtils.setNavigationMode(it) },
                ErrorIgnoringConsumer
            )
            .addTo(disposable)
    }

    fun startTasks() {
        uiState.onNext(UiState.LoadingState)
        // The yearClass lookup is asynchronous, so navigationMode may still hold its earlier value
        // here.
        nonUiState.onNext(NonUiState.YearClassLoaded(splashScreenUtils.navigationMode))

        if (!splashScreenUtils.hasNavigationBar) {
            uiState.onNext(UiState.ShowingNotice)
        }

        // Both handlers subscribe before runStartupTasks, so they can see events raised while the
        // tasks run.
        splashScreenTaskManager.onStartupTasksError
            .observeOnMain()
            .subscribe {
                // Once the screen is idle, counting down or started, a late task event cannot
                // replace that state.
                if (!isWaitingState()) {
                    if (it is SplashTaskState.TaskSucceeded) {
                        onTaskError(it)
                    } else if (it is SplashTaskState.TaskCompleted) {
                        checkStartupComplete()
                    }
                }
            }
            .addTo(disposable)

        splashScreenTaskManager.onStartupTasksComplete
            .observeOnMain()
            .subscribe {
                startApp()
            }
            .addTo(disposable)

        splashScreenTaskManager.runStartupTasks()
        appSettings.markStartupTasksStarted()
        NotificationTracker.trackNotificationSettings()
    }

    fun finishSplash() {
        // If the screen is waiting at finish, the event is CreateToFinish, otherwise
        // StartupCompleted.
        analyticsState.onNext(
            if (isWaitingState()) AnalyticsState.CreateToFinish else AnalyticsState.StartupCompleted
        )
        // A disposed CompositeDisposable also disposes anything added later, so calling startTasks
        // after this receives no task events.
        disposable.dispose()
    }

    fun restartApp() = appInstance.restartApp()

    fun onPlayServicesCheck() {
        if (splashScreenTaskManager.isGooglePlayServicesReady) {
            analyticsState.onNext(AnalyticsState.PlayServicesOk)
            nonUiState.onNext(NonUiState.MobileAdsInitialized)
        } else {
            // Going idle also makes startTasks ignore later task events.
            analyticsState.onNext(AnalyticsState.PlayServicesNotRepaired)
            uiState.onNext(UiState.IdleState)
        }
    }

    fun handleSplashTasks() {
        // The first match wins, and if neither check holds nothing is emitted. In the fallback
        // branch, PlayServicesOk depends on availability, but MobileAdsInitialized is sent either
        // way.
        when {
            splashScreenTaskManager.shouldShowSplashScreen() -> {
                analyticsState.onNext(AnalyticsState.StartupCompleted)
                uiState.onNext(UiState.ShowingError)
            }
            splashScreenTaskManager.isPlayServicesDisabledFallback() -> {
                analyticsState.onNext(AnalyticsState.StartupCompleted)
                uiState.onNext(UiState.OfflineState)
                if (splashScreenTaskManager.isPlayServicesAvailable()) {
                    analyticsState.onNext(AnalyticsState.PlayServicesOk)
                }
                nonUiState.onNext(NonUiState.MobileAdsInitialized)
            }
        }
    }

    fun showIdle() = uiState.onNext(UiState.IdleState)

    fun showIdleOnError() = uiState.onNext(UiState.IdleState)

    fun retryStartupTasks() {
        // Moving back to LoadingState ends the waiting state, so task events are handled again.
        // This reuses the startTasks subscriptions rather than making new ones.
        uiState.onNext(UiState.LoadingState)
        splashScreenTaskManager.runStartupTasks()
    }

    /** Shows a network or generic error unless one is already shown. */
    private fun onTaskError(taskState: SplashTaskState.TaskSucceeded) {
        // The first error stays shown: a network error followed by a generic one stays
        // NetworkErrorState. A null result gives a null code, which maps to GenericErrorState.
        val alreadyFailed = uiState.value == UiState.NetworkErrorState ||
                uiState.value == UiState.GenericErrorState

        val errorCode = taskState.result?.getErrorCode()
        if (!alreadyFailed) {
            uiState.onNext(
                if (ApiErrorCode.NETWORK_FAILURE_ERROR == errorCode) {
                    UiState.NetworkErrorState
                } else {
                    UiState.GenericErrorState
                }
            )
        }
    }

    private fun checkStartupComplete() {
        handleSplashTasks()

        // The app starts here only when settings ask for it and no startup tasks are pending.
        if (appSettings.shouldStartAppAfterTasks() && !splashScreenTaskManager.hasPendingStartupTasks()) {
            startApp()
        }
    }

    fun startActivityFlow() {
        // A second call while StartedState is current emits nothing, so each started state opens
        // one screen.
        if (uiState.value == UiState.StartedState) {
            return
        }

        uiState.onNext(UiState.StartedState)

        if (homepageFeedAbTest.isHomeFeedTestOn()) {
            analyticsState.onNext(AnalyticsState.FirstAdLoaded)
            startActivityState.onNext(StartActivityState.ShowSearchScreen)
        } else {
            analyticsState.onNext(AnalyticsState.HomeFeedLoaded)
            startActivityState.onNext(StartActivityState.ShowHomeScreen)
        }
    }

    fun startApp() {
        // This method has no StartedState guard, so each call emits again.
        uiState.onNext(UiState.StartedState)

        val notificationIntent = splashScreenUtils.getLaunchIntent()
        if (notificationIntent != null) {
            startActivityState.onNext(StartActivityState.OpenIntent(notificationIntent))
            return
        }

        // The order of precedence is: launch intent, then onboarding (nav-bar test active and not
        // a first launch), then callback activity, then deeplink activity, then the home-feed
        // test, then home.
        if (splashScreenUtils.isNavBarAbTestActive && !isFirstLaunch) {
            startActivityState.onNext(StartActivityState.ShowOnboarding)
        } else {
            // Deep links
            val callbackActivity = splashScreenIntent.callbackActivity
            if (!callbackActivity.isNullOrEmpty()) {
                openDeepLink()
            } else if (splashScreenIntent.isDeeplinkActivity) {
                startActivityState.onNext(StartActivityState.OpenSearchResults())
            } else if (homepageFeedAbTest.isHomeFeedTestOn()) {
                openSearchOrCountdown()
            } else {
                openHomeOrCountdown()
            }
        }
    }

    fun openDeepLink() {
        val callbackActivity = splashScreenIntent.callbackActivity
        // treatAsDeeplink is checked before login. A logged-out user gets the deep link only when
        // the allow list contains it; otherwise the callback goes to search results.
        if (splashScreenIntent.treatAsDeeplink) {
            startActivityState.onNext(StartActivityState.OpenSearchResults(callbackActivity))
        } else if (userManager.isLoggedIn()) {
            startActivityState.onNext(StartActivityState.OpenAccountPage(callbackActivity))
        } else if (LoginAllowList.getAllowedActivities().contains(callbackActivity)) {
            startActivityState.onNext(StartActivityState.OpenDeepLink(callbackActivity))
        } else {
            startActivityState.onNext(StartActivityState.OpenSearchResults(callbackActivity))
        }
    }

    fun openSearchOrCountdown() {
        if (splashScreenUtils.isGestureNavigation()) {
            // With gesture navigation the screen counts down, using CountdownState's default
            // millis of 0, instead of opening search.
            uiState.onNext(UiState.CountdownState())
        } else {
            analyticsState.onNext(AnalyticsState.FirstAdLoaded)
            startActivityState.onNext(StartActivityState.ShowSearchScreen)
        }
    }

    fun openHomeOrCountdown()  {
        if (splashScreenUtils.isGestureNavigation()) {
            // Here the countdown carries countdownMillis, which is 500 ms by default.
            uiState.onNext(UiState.CountdownState(countdownMillis))
        } else {
            analyticsState.onNext(AnalyticsState.HomeFeedLoaded)
            startActivityState.onNext(StartActivityState.ShowHomeScreen)
        }
    }

    private fun isWaitingState(): Boolean {
        // Before any onNext the value is null, which matches none of these types, so the result is
        // false.
        return uiState.value is UiState.IdleState ||
            uiState.value is UiState.CountdownState ||
            uiState.value is UiState.StartedState
    }

    /** Ignores any errors. */
    private object ErrorIgnoringConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            // Nothing happens
        }
    }

    companion object {
    }
}
