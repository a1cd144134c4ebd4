package com.ebay.app.postAd

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.activities.ExternalDeepLinkActivity
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.imagepicker.image_library.Image
import com.ebay.app.featurePurchase.activities.PostFlowFeaturePurchaseActivity
import com.ebay.app.postAd.activities.PostActivity
import com.ebay.app.postAd.activities.PostInProgressActivity
import com.ebay.app.postAd.transmission.PostAdService
import com.ebay.app.testing.registerUser
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.adSummaries
import server.picturesOf
import java.io.File
import java.net.URL
import java.util.Locale

/**
 * Posting an ad: a signed-in user fills the post form (title, category down the server's tree, description,
 * the location step, a photo from the gallery), accepts the terms and posts; the ad reaches the
 * server with its photo, whose link serves the uploaded image, and the post flow goes on to promoting it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostAdTest.MilanoGeocoder::class])
class PostAdTest {
    /** The device's geocoder (Robolectric has none that answers) finds the typed street in Milano. */
    @Implements(Geocoder::class)
    class MilanoGeocoder {
        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> = listOf(Address(Locale.ITALY).apply {
            setAddressLine(0, "Via Dante 10, 20121 Milano MI"); locality = "Milano"; postalCode = "20121"; countryCode = "IT"; latitude = 45.466; longitude = 9.186
        })
    }

    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply { registerUser("marco@example.com", "secret1") }
        }
    }

    @Test
    fun aFilledFormPostsTheAdToTheServerAndGoesOnToPromoteIt() {
        // Logged out, the launcher's post shortcut: its link starts the app, which opens the form's screen; that asks for log-in first.
        val app = RuntimeEnvironment.getApplication()
        val shortcut = app.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.first { it.id == "shortcutpost" }.intent!!
        val link = Robolectric.buildActivity(ExternalDeepLinkActivity::class.java, Intent(shortcut)).create().get()
        Robolectric.buildActivity(SplashScreenActivity::class.java, shadowOf(link).nextStartedActivity).setup()
        val asked = settle()!!
        val asking = Robolectric.buildActivity(PostActivity::class.java, asked).setup().get()
        val loginRequest = settle()!!
        assertEquals(LoginActivity::class.java.name, loginRequest.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginRequest).setup().get()
        login.requireViewById<EditText>(R.id.loginEmail).setText("marco@example.com")
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret")
        login.requireViewById<View>(R.id.loginSubmit).performClick()
        settle { login.requireViewById<TextView>(R.id.loginError).text.isNotEmpty() } // a mistyped password is refused
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret1")
        login.requireViewById<View>(R.id.loginSubmit).performClick()
        settle { login.isFinishing }
        shadowOf(asking).receiveResult(loginRequest, shadowOf(login).resultCode, null)
        val form = settle()!!
        assertEquals(PostActivity::class.java.name, form.component?.className)
        assertTrue(asking.isFinishing)
        // The title and description fields start listening when their window shows, which
        // Robolectric does only when asked to mark windows visible (the form's window only).
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val activity = Robolectric.buildActivity(PostActivity::class.java, form).setup().get()
        System.setProperty("robolectric.areWindowsMarkedVisible", "false")
        settle()
        activity.requireViewById<EditText>(R.id.titleEditText).setText("Vespa 50 special")
        activity.requireViewById<View>(R.id.post_ad_category).performClick()
        for (name in listOf("Motori", "Moto e scooter")) {
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
            list.performItemClick(list.getChildAt(position), position, position.toLong())
        }
        settle { activity.getAd().categoryId == "3" }
        activity.requireViewById<EditText>(R.id.descriptionEditText).setText("Una Vespa del 1975, in ordine, sempre in garage.")

        // A photo from the gallery: the photo prompt opens the photos step, whose picker answers with the file.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.requireViewById<View>(R.id.postad_image_preview_overlay).performClick()
        settle { activity.findViewById<View>(R.id.postAdImagesGallery) != null }
        activity.requireViewById<View>(R.id.postAdImagesGallery).performClick()
        val photo = File(activity.cacheDir, "vespa.jpg").apply { outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("SELECTED_IMAGES", arrayListOf(Image(photo.path, photo.path))))
        activity.onBackPressed()
        settle()

        activity.requireViewById<View>(R.id.post_ad_location_contact_spoke).performClick()
        settle()
        activity.requireViewById<View>(R.id.universal_contact_location_clickable).performClick()
        settle()
        activity.requireViewById<EditText>(R.id.universalLocationAddress).apply { setText("Via Dante 10, Milano") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle { activity.getAd().locationId != null }
        activity.requireViewById<View>(R.id.universalLocationSave).performClick()
        settle()
        activity.onBackPressed()
        settle()

        activity.requireViewById<View>(R.id.post_ad_button).performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the terms
        val progress = settle()!!
        assertEquals(PostInProgressActivity::class.java.name, progress.component?.className)
        // Robolectric runs no service by itself: the post service the app started runs here.
        Robolectric.buildService(PostAdService::class.java).create().startCommand(0, 1)
        Robolectric.buildActivity(PostInProgressActivity::class.java, progress).setup()
        val next = settle()
        assertTrue(server.adSummaries.toString(), listOf("Vespa 50 special", "3", "4", "marco@example.com") in server.adSummaries)
        assertEquals(PostFlowFeaturePurchaseActivity::class.java.name, next?.component?.className)
        val uploaded = File(activity.cacheDir, "pictures").listFiles()!!.single() // the copy the app made fit for upload
        assertArrayEquals(uploaded.readBytes(), URL(server.picturesOf("Vespa 50 special").single()).readBytes())
    }
}
