/*
 * Runs the user registration screen. Depending on config it shows a native form fragment, a web
 * view, or hands off to an external browser. It collects an optional profile image from the camera
 * or gallery behind permission checks and stores the image path in Session. It submits the Session
 * values to UserManager and reacts to success, error and progress events from EventBus. EventBus
 * registration is tied to onResume/onPause and the permission listener to onStart/onStop, and
 * captureUri is carried across recreation through the saved state.
 */
package com.ebay.app.userAccount.register.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.ebay.app.R
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.fragments.WebViewFragment
import com.ebay.app.common.fragments.dialogs.SelectImageSourceDialog
import com.ebay.app.common.fragments.dialogs.SelectImageSourceDialog.ImageSource
import com.ebay.app.common.fragments.dialogs.SelectImageSourceDialog.ImageSourceListener
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.common.utils.CameraUtils
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.imagepicker.ImagePickerBuilder
import com.ebay.app.permissions.PermissionsChecker
import com.ebay.app.permissions.PermissionsChecker.PermissionListener
import com.ebay.app.permissions.PermissionsChecker.PermissionType
import com.ebay.app.userAccount.getImagePathFromIntent
import com.ebay.app.userAccount.getPathFromUri
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.base.UserAccountActivity
import com.ebay.app.userAccount.login.EcgAuthManager
import com.ebay.app.userAccount.models.UserProfile
import com.ebay.app.userAccount.models.UserRegistration
import com.ebay.app.userAccount.register.RegistrationAnalyticsHelper
import com.ebay.app.userAccount.register.RegistrationFragmentProvider
import com.ebay.app.userAccount.register.Session
import com.ebay.app.userAccount.register.events.HideProgressEvent
import com.ebay.app.userAccount.register.events.RegistrationErrorEvent
import com.ebay.app.userAccount.register.events.RegistrationRetryEvent
import com.ebay.app.userAccount.register.events.RegistrationSuccessEvent
import com.ebay.app.userAccount.register.events.ShowProgressEvent
import com.ebay.app.userAccount.register.fragments.RegistrationFormFragment
import com.ebay.app.userAccount.register.fragments.RegistrationStackFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

class RegistrationActivity : UserAccountActivity(), ImageSourceListener, PermissionListener {
    /**
     * Output location handed to the camera app. onActivityResult reads it back to find the photo,
     * so it is saved in onSaveInstanceState and restored in onCreate to survive the activity being
     * recreated while the camera is open.
     */
    private var captureUri: Uri? = null
    private val captureUriKey = "mCaptureUri"
    /**
     * Reads registerHandler from AppConfig only on first access; the getStartedFragmentProvider
     * property delegates to this lazy value.
     */
    private val startedFragmentProviderLazy = lazy {
        AppConfig.getInstance().registerHandler
    }

    private val permissionsChecker: PermissionsChecker = PermissionsChecker.getInstance()

    override fun getActivityTitle(): String = ""

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(captureUriKey, captureUri)
    }

    /**
     * Any other source value is ignored.
     */
    override fun onImageSourceSelected(selectedSource: ImageSource) {
        when (selectedSource) {
            ImageSource.CAMERA -> captureWithPermissionCheck()
            ImageSource.GALLERY -> launchGalleryPicker()
            else -> {}
        }
    }

    /**
     * When config turns the check off, the camera starts directly. Otherwise a missing permission
     * triggers a request, and the camera is launched later from onPermissionGranted.
     */
    private fun captureWithPermissionCheck() {
        if (AppConfig.getInstance().isCameraPermissionCheckEnabled) {
            if (permissionsChecker.isPermissionGranted(PermissionType.CAMERA)) {
                launchCamera()
            } else {
                PermissionsChecker.requestCameraPermission(this, true)
            }
        } else {
            launchCamera()
        }
    }

    /**
     * Each back press pops one fragment; the activity only finishes once the back stack is empty.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * A STORAGE grant resumes openGalleryOrRequestPermission by showing the image source dialog.
     * Null or other types do nothing.
     */
    override fun onPermissionGranted(type: PermissionType?) {
        when (type) {
            PermissionType.CAMERA -> launchCamera()
            PermissionType.STORAGE -> showImageSourceDialog()
            else -> {
            }
        }
    }

    /**
     * Shows the rationale with an OK action, which asks for the permission again rather than
     * sending the user to settings.
     */
    override fun onPermissionRequestFailed(type: PermissionType?) {
        showPermissionRationale(type, false, -2)
    }

    /**
     * A plain denial shows nothing. Only a "never ask again" denial shows the rationale, and there
     * the action leads to system settings, since a new request would not prompt.
     */
    override fun onPermissionDenied(type: PermissionType?, willNeverAsk: Boolean) {
        if (willNeverAsk) {
            showPermissionRationale(type, true, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null on a fresh start.
        captureUri = savedInstanceState?.getParcelable(captureUriKey)
        AnalyticsTracker().sendPageView("UserRegistrationForm")
        AnalyticsTracker().addCommonParams().setPageName("UserRegistrationForm").setLabel("LoginRegChoice").sendEvent("UserRegistrationBegin")
    }

    /**
     * On the native path, the form fragment takes the launching intent's extras as its arguments.
     * Otherwise a non-blank web view URL gives a WebViewFragment. Failing that, the external URL
     * is opened, the activity finishes, and an empty BaseFragment is returned only to satisfy the
     * return type.
     */
    override fun getInitialFragment(): BaseFragment {
        return if (AppConfig.getInstance().isNativeRegistrationEnabled) {
            getStartedFragmentProvider.createFormFragment().apply {
                intent?.extras?.let { arguments = it }
            }
        } else {
            AppConfig.getInstance().run {
                // return@run leaves the run block with the web view fragment and skips the
                // external fallback; a null or blank URL falls through to it.
                registrationWebViewUrl?.let { if (!it.isBlank()) {
                    return@run WebViewFragment().apply {
                        arguments = bundleOf(
                            "WebViewFragment.url" to it
                        )
                    }
                }}
                openUrl(registrationExternalUrl)
                finish()
                return@run BaseFragment()
            }
        }
    }

    override fun setupAppBarLayout() {
        super.setupAppBarLayout()
        // The native form runs without the app bar, while the web view keeps it.
        if (AppConfig.getInstance().isNativeRegistrationEnabled) hideAppBar() else showAppBar()
    }

    /**
     * A null url opens nothing, but getInitialFragment still finishes the activity.
     */
    private fun openUrl(url: String?) {
        url?.let {
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(it) })
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so this activity only listens for permission
        // results while started.
        permissionsChecker.addListener(this)
    }

    private fun showImageSourceDialog() {
        SelectImageSourceDialog(
            this,
            getString(R.string.UpdateProfilePicture), this).show()
    }

    fun onRegisterClicked() {
        submitRegistration()
    }

    private fun launchCamera() {
        // Each launch creates a new URI, replacing any earlier one.
        captureUri = CameraUtils.createCaptureUri(this)
        // The write grant lets the camera app write the photo to captureUri.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA_PICTURE)
        AnalyticsTracker().addCommonParams().setPageName(RegistrationAnalyticsHelper.getPageName(this)).sendEvent("ProfileCameraBegin")
    }

    private fun launchGalleryPicker() {
        // Allows a single image with nothing preselected.
        ImagePickerBuilder()
            .setLimit(1)
            .setSelectedItems(ArrayList())
            .setShowCameraOption(true)
            .start(this, REQUEST_PICTURE_PICKER)
        AnalyticsTracker().addCommonParams().setPageName(RegistrationAnalyticsHelper.getPageName(this)).sendEvent("ProfileGalleryBegin")
    }

    override fun onStop() {
        super.onStop()
        permissionsChecker.removeListener(this)

        EcgAuthManager.instance.dispose()
    }

    /**
     * Storage access is checked before the image source dialog. If it is missing, the permission
     * is requested and the dialog appears from onPermissionGranted.
     */
    fun openGalleryOrRequestPermission() {
        if (permissionsChecker.isPermissionGranted(PermissionType.STORAGE)) {
            showImageSourceDialog()
        } else {
            permissionsChecker.requestPermission(this, PermissionType.STORAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // An empty string means there is nothing to store. A cancelled camera capture gives an
        // empty string. Unknown request codes are forwarded to the fragment tagged with the
        // provider's currentTag and also give an empty string.
        val imagePath = when (requestCode) {
            REQUEST_CAMERA_PICTURE -> {
                if (resultCode == RESULT_OK) {
                    // Relies on captureUri, which may have been restored from saved state.
                    getPathFromUri(captureUri)
                } else {
                    ""
                }
            }

            REQUEST_PICTURE_PICKER -> {
                getImagePathFromIntent(data)
            }

            else -> {
                val fragment: Fragment? = supportFragmentManager.findFragmentByTag(getStartedFragmentProvider.currentTag)
                fragment?.onActivityResult(requestCode, resultCode, data)
                ""
            }
        }
        // Only a non-empty path is saved to Session, and only then is a RegistrationRetryEvent
        // posted.
        if (imagePath.isNotEmpty()) {
            storeProfileImage(imagePath)
            EventBus.getDefault().post(RegistrationRetryEvent())
        }
    }

    private fun storeProfileImage(filePath: String) {
        Session.saveProfileImage(filePath)
    }

    /**
     * Sends the email, password, name and opt-in flags that Session holds at call time; the
     * tracking label uses no error text here.
     */
    private fun submitRegistration() {
        val trackingLabel = UserManager.buildTrackingLabel(
            Session.isEmailOptIn,
            AppConfig.getInstance().registrationTrackingParam,
            null
        )
        AnalyticsTracker().addCommonParams().setPageName("UserRegistrationForm").setLabel(trackingLabel)
            .sendEvent("UserRegistrationAttempt")
        UserManager.getInstance().registerUser(
            Session.email,
            Session.password,
            UserProfile(
                Session.name,
                Session.isEmailOptIn,
                Session.isSmsOptIn
            )
        )
    }

    private fun showPermissionRationale(
        type: PermissionType?,
        proceedToAppSettings: Boolean,
        snackbarDuration: Int
    ) {
        val brandName = getString(R.string.brand_name)

        // Any type other than CAMERA, including null, gets the storage text.
        val snackbarMsg: String = if (type === PermissionType.CAMERA) {
            String.format(getString(R.string.camera_permission_rationale), brandName)
        } else {
            String.format(getString(R.string.storage_permission_rationale), brandName)
        }

        val action =
            if (proceedToAppSettings) R.string.Settings else R.string.OK

        // The action either opens system settings or re-requests the permission: camera through
        // the static request, anything else as a storage re-request.
        ToastUtils.makeStyledSnackbar(getRootView(), snackbarMsg, snackbarDuration).setAction(action) {
            if (proceedToAppSettings) {
                goToSystemSettings()
            } else {
                if (type === PermissionType.CAMERA) {
                    PermissionsChecker.requestCameraPermission(this, false)
                } else {
                    permissionsChecker.requestPermissionAgain(this, PermissionType.STORAGE)
                }
            }
        }.show()
    }

    override fun onPause() {
        super.onPause()
        // Events are received only while resumed, paired with the registration in onResume.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws if a subscriber is registered twice, so the check guards repeated
        // resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RegistrationSuccessEvent) {
        // Replaces the whole fragment stack with RegistrationStackFragment before logging success.
        showRegistrationFragment()

        val trackingLabel = UserManager.buildTrackingLabel(
            Session.isEmailOptIn,
            AppConfig.getInstance().registrationTrackingParam,
            null
        )
        AnalyticsTracker().addCommonParams()
            .setPageName(RegistrationAnalyticsHelper.getPageName(this))
            .setLabel(trackingLabel)
            .sendEvent("UserRegistrationSuccess")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HideProgressEvent) {
        hideBlockingProgressBar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShowProgressEvent) {
        showBlockingProgressBar()
    }

    private fun showRegistrationFragment() {
        replaceStack(RegistrationStackFragment())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RegistrationErrorEvent) {
        val registrationError = event.registrationError
        val error = registrationError.errorCode
        val registration = registrationError.registration

        // Without a registration payload, the generic server error text is used and errorField
        // stays null.
        val errorMessage = if (registration != null) registration.errorMessage else getString(R.string.server_error)

        val errorField: UserRegistration.RegistrationField? = registration?.errorField

        val trackingLabel = UserManager.buildTrackingLabel(
            Session.isEmailOptIn,
            AppConfig.getInstance().registrationTrackingParam,
            errorMessage
        )
        AnalyticsTracker().addCommonParams()
            .setPageName(RegistrationAnalyticsHelper.getPageName(this))
            .setLabel(trackingLabel)
            .sendEvent("UserRegistrationFail")

        // A network failure only shows the no-network snackbar; no error fragment replaces the
        // stack.
        if (error === ApiErrorCode.NETWORK_FAILURE_ERROR) {
            showNoNetworkSnackBar()
        } else {
            if (errorField != null) {
                when (errorField) {
                    // Only EMAIL, PASSWORD and NAME are passed through. For example, a null field
                    // or any other value falls out of the when and is shown as UNKNOWN with the
                    // same message.
                    UserRegistration.RegistrationField.EMAIL, UserRegistration.RegistrationField.PASSWORD, UserRegistration.RegistrationField.NAME -> {
                        showErrorFragment(errorField, errorMessage)
                        return
                    }
                    else -> {
                    }
                }
            }

            showErrorFragment(UserRegistration.RegistrationField.UNKNOWN, errorMessage)
        }
    }

    /**
     * Builds a new form fragment whose arguments hold just errorType and errorMsg; unlike the
     * initial fragment, it gets no intent extras. It then replaces the stack.
     */
    private fun showErrorFragment(errorType: UserRegistration.RegistrationField, errorMessage: String) {
        val fragment: RegistrationFormFragment = getStartedFragmentProvider.createFormFragment()
        val bundle = Bundle()
        bundle.putSerializable("errorType", errorType)
        bundle.putString("errorMsg", errorMessage)
        fragment.arguments = bundle

        replaceStack(fragment)
    }

    /**
     * Resolves through startedFragmentProviderLazy, so the provider is fetched once and shared by
     * every caller.
     */
    private val getStartedFragmentProvider: RegistrationFragmentProvider by startedFragmentProviderLazy

    /**
     * Cancelling the image source dialog takes no action.
     */
    override fun onDialogCancelled() {}

    companion object {
        // Request codes for the camera capture and the gallery picker results
        private const val REQUEST_CAMERA_PICTURE = 2
        private const val REQUEST_PICTURE_PICKER = 4
    }
}
