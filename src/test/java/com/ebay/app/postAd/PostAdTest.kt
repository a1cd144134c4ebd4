package com.ebay.app.postAd

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.activities.ExternalDeepLinkActivity
import com.ebay.app.common.location.LocationSuggestionRepository
import com.ebay.app.common.models.AdPicture
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.networking.ApiServiceFactory
import com.ebay.app.imagepicker.image_library.Image
import com.ebay.app.featurePurchase.activities.PostFlowFeaturePurchaseActivity
import com.ebay.app.featurePurchase.views.PurchasableFeatureView
import com.ebay.app.postAd.activities.PostActivity
import com.ebay.app.postAd.activities.PostInProgressActivity
import com.ebay.app.postAd.transmission.PendingPostAd
import com.ebay.app.postAd.transmission.PostAdService
import com.ebay.app.testing.logIn
import com.ebay.app.testing.openLink
import com.ebay.app.testing.registerUser
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import okhttp3.Interceptor
import org.greenrobot.eventbus.EventBus
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.adIdOf
import server.orderIds
import server.orderStatuses
import server.orderTargets
import server.postedValues
import server.picturesOf
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.Locale

/**
 * Posting an ad: logged out, the launcher's post shortcut asks for log-in, then opens the post form; the user
 * fills it (title, category down the server's tree, description, price, a gallery photo, address and phone on
 * the location and contact step), accepts the terms and posts; the server holds those values and the photo,
 * and promoting the posted ad places an unpaid order for it. Logged in, the shortcut opens the form at once,
 * where a title shorter than its category's minimum and a too-short description get the form's errors. A picture that
 * could not be uploaded is sent again by the notifications' retries, the post's and then the pictures' own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostAdTest.StreetGeocoder::class])
class PostAdTest {
    /** The device's geocoder (Robolectric has none that answers) finds the typed street in Napoli or else in Milano. */
    @Implements(Geocoder::class)
    class StreetGeocoder {
        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> = listOf(Address(Locale.ITALY).apply {
            if (name.contains("Napoli")) {
                setAddressLine(0, "Via Toledo 156, 80134 Napoli NA"); locality = "Napoli"; postalCode = "80134"; countryCode = "IT"; latitude = 40.843; longitude = 14.249
            } else {
                setAddressLine(0, "Via Dante 10, 20121 Milano MI"); locality = "Milano"; postalCode = "20121"; countryCode = "IT"; latitude = 45.466; longitude = 9.186
            }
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

    private fun View.find(match: (View) -> Boolean): View? =
        if (match(this)) this else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    /** The launcher's post shortcut, as the launcher opens it: its link starts the app, which opens the post screen. */
    private fun openPostShortcut(): Intent {
        val shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.first { it.id == "shortcutpost" }.intent!!
        return openLink(ExternalDeepLinkActivity::class.java, Intent(shortcut))
    }

    /** The post form's screen for this intent, its window shown (the title and description fields listen from then on). */
    private fun openForm(intent: Intent): PostActivity {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val form = Robolectric.buildActivity(PostActivity::class.java, intent).setup()
        System.setProperty("robolectric.areWindowsMarkedVisible", "false")
        settle()
        return form.get().also { forms[it] = form }
    }

    private val forms = HashMap<PostActivity, ActivityController<PostActivity>>()

    /** The post services this test started: Robolectric runs no service by itself, and none stops by itself. */
    private val services = ArrayList<ServiceController<PostAdService>>()

    private fun startPostService(intent: Intent? = null) {
        services += Robolectric.buildService(PostAdService::class.java, intent).create().startCommand(0, 1)
    }

    /** Each test's services go, so that none is left to take a later test's post from the event bus as well. */
    @After
    fun stopPostServices() = services.forEach { it.destroy() }

    /** Fills the form as a user does (title, category down the tree, description, price, a gallery photo, address and phone) and posts it. */
    private fun postAd(activity: PostActivity, title: String, categories: List<String>, description: String, price: String, address: String, phone: String,
                       tooShort: String? = null): Intent? {
        activity.requireViewById<EditText>(R.id.titleEditText).setText(title)
        activity.requireViewById<View>(R.id.post_ad_category).performClick()
        for (name in categories) {
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
            list.performItemClick(list.getChildAt(position), position, position.toLong())
        }
        settle { activity.getCategoryMetadata().isPriceTypeSupported }
        activity.requireViewById<EditText>(R.id.descriptionEditText).setText(description)
        (activity.requireViewById<View>(R.id.post_price).find { it is EditText } as EditText).setText(price)

        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.requireViewById<View>(R.id.postad_image_preview_overlay).performClick()
        settle { activity.findViewById<View>(R.id.postAdImagesGallery) != null }
        activity.requireViewById<View>(R.id.postAdImagesGallery).performClick()
        val photo = File(activity.cacheDir, "$title.jpg").apply { outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("SELECTED_IMAGES", arrayListOf(Image(photo.path, photo.path))))
        activity.onBackPressed()
        settle()

        activity.requireViewById<View>(R.id.post_ad_location_contact_spoke).performClick()
        settle()
        assertEquals(activity.getString(R.string.PostLocationAndContact), activity.supportActionBar!!.title)
        activity.requireViewById<View>(R.id.universal_contact_location_clickable).performClick()
        settle()
        val addressText = activity.requireViewById<EditText>(R.id.universalLocationAddress).apply { setText(address) }
        addressText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        System.gc() // a busy device collects garbage while the address is looked up: the address found still arrives
        // The step shows the address the device found in place of the typed one, then looks up its area on the server.
        settle { addressText.text.toString() != address }
        LocationSuggestionRepository.instance.search(address.substringAfterLast(", ")).blockingGet() // joins the step's own lookup of the town, however slow
        settle()
        activity.requireViewById<View>(R.id.universalLocationSave).performClick()
        settle { activity.findViewById<View>(R.id.universal_contact_phone) != null }
        activity.requireViewById<EditText>(R.id.universal_contact_phone).setText(phone)
        activity.onBackPressed()
        settle()
        assertEquals(activity.getString(R.string.Post), activity.supportActionBar!!.title) // the step's title went with it

        if (tooShort != null) {
            val titleText = activity.requireViewById<EditText>(R.id.titleEditText).apply { setText(title.take(3)) }
            val descriptionText = activity.requireViewById<EditText>(R.id.descriptionEditText).apply { setText(tooShort) }
            activity.requireViewById<View>(R.id.post_ad_button).performClick()
            settle()
            assertTrue(titleText.error != null) // shorter than its category's minimum
            assertTrue(descriptionText.error != null)
            assertTrue(server.postedValues[title.take(3)] == null)
            titleText.setText(title)
            descriptionText.setText(description)
        }
        activity.requireViewById<View>(R.id.post_ad_button).performClick()
        val progress = settle() ?: run {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the terms, the first time
            settle()!!
        }
        assertEquals(PostInProgressActivity::class.java.name, progress.component?.className)
        // Robolectric runs no service by itself: the post service the app started runs here.
        startPostService()
        val inProgress = Robolectric.buildActivity(PostInProgressActivity::class.java, progress).setup()
        val next = settle()
        // Both screens have closed themselves; Robolectric destroys them when asked.
        inProgress.pause().stop().destroy()
        forms.remove(activity)!!.pause().stop().destroy()
        return next
    }

    @Test
    fun fromThePostShortcutTheUserLogsInPostsTwoAdsAndPromotesThePostedOne() {
        // Logged out, the post shortcut's screen asks for log-in first; a mistyped password is refused.
        val asked = openPostShortcut()
        val asking = Robolectric.buildActivity(PostActivity::class.java, asked).setup().get()
        val loginRequest = settle()!!
        assertEquals(LoginActivity::class.java.name, loginRequest.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginRequest).setup().get()
        login.requireViewById<EditText>(R.id.loginEmail).setText("marco@example.com")
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret")
        login.requireViewById<View>(R.id.loginSubmit).performClick()
        settle { login.requireViewById<TextView>(R.id.loginError).text.isNotEmpty() }
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret1")
        login.requireViewById<View>(R.id.loginSubmit).performClick()
        settle { login.isFinishing }
        shadowOf(asking).receiveResult(loginRequest, shadowOf(login).resultCode, null)
        val form = settle()!!
        assertEquals(PostActivity::class.java.name, form.component?.className)
        assertTrue(asking.isFinishing)

        val promote = postAd(openForm(form), "Vespa 50 special", listOf("Motori", "Moto e scooter"), "Una Vespa del 1975, in ordine, sempre in garage.",
            "150000", "Via Dante 10, Milano", "3331234567")
        assertEquals(PostFlowFeaturePurchaseActivity::class.java.name, promote?.component?.className)
        val vespa = server.adIdOf("Vespa 50 special")
        // Promoting it: the order goes out for the posted ad, unpaid.
        val purchase = Robolectric.buildActivity(PostFlowFeaturePurchaseActivity::class.java, promote).setup().get()
        val decor = purchase.window.decorView
        settle { decor.find { it is PurchasableFeatureView } != null }
        assertTrue(decor.find { it is TextView && it.text == "Vespa 50 special" } != null) // the ad's card
        decor.find { it is PurchasableFeatureView && it.find { text -> text is TextView && text.text == purchase.getString(R.string.PromoteHighlight) } != null }!!.performClick()
        settle()
        purchase.requireViewById<View>(R.id.promoteButtonBar).performClick()
        settle { server.orderIds.isNotEmpty() }
        assertEquals(listOf(listOf(vespa)), server.orderTargets)
        assertEquals(listOf("UNPAID"), server.orderStatuses)

        // Logged in, the shortcut opens the form at once; a too-short title and description get the form's errors before the post.
        val second = openForm(openPostShortcut())
        postAd(second, "Divano letto", listOf("Casa e persona", "Arredamento"), "Divano letto a tre posti, tessuto blu, come nuovo.",
            "12000", "Via Toledo 156, Napoli", "0811234567", tooShort = "Bello")

        assertEquals(listOf(1500.0, "3", "4", "3331234567", 1), server.postedValues["Vespa 50 special"])
        assertEquals(listOf(120.0, "5", "6", "0811234567", 1), server.postedValues["Divano letto"])
        val uploaded = File(second.cacheDir, "pictures").listFiles()!!.sortedBy { it.lastModified() } // the copies the app made fit for upload
        assertArrayEquals(uploaded.last().readBytes(), URL(server.picturesOf("Divano letto").single()).readBytes())
    }

    @Test
    fun aPictureThatCouldNotBeUploadedIsSentAgainByTheNotificationsRetries() {
        val app = RuntimeEnvironment.getApplication()
        val imageRetry = 1345623 // the pictures' own notification
        fun retry(id: Int? = null): Intent? = app.getSystemService(NotificationManager::class.java)!!.activeNotifications.filter { id == null || it.id == id }
            .flatMap { it.notification.actions.orEmpty().toList() }.firstOrNull { it.title == app.getString(R.string.Retry) }?.let { shadowOf(it.actionIntent).savedIntent }
        val photo = File(app.cacheDir, "monopattino.jpg") // not there yet: its upload fails
        val connectionDrops = Interceptor { if (it.request().url.encodedPath.endsWith("/ads")) throw IOException("No connection") else it.proceed(it.request()) }
        logIn("marco@example.com", "secret1")
        ApiServiceFactory.addInterceptor(connectionDrops) // the post fails as well
        EventBus.getDefault().postSticky(PendingPostAd(Ad().apply {
            title = "Monopattino elettrico"; description = "Autonomia 25 km, come nuovo."; categoryId = "3"; locationId = "4"; pictures.add(AdPicture(photo.path))
        }))
        startPostService()
        settle { retry() != null }
        ApiServiceFactory.removeInterceptor(connectionDrops)

        // The post's retry: the ad is posted without the picture, and the picture's own retry is offered.
        startPostService(retry())
        settle { retry(imageRetry) != null }
        assertEquals(listOf<String>(), server.picturesOf("Monopattino elettrico"))

        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        startPostService(retry(imageRetry))
        settle { server.picturesOf("Monopattino elettrico").isNotEmpty() }
        assertEquals(1, server.picturesOf("Monopattino elettrico").size)
    }
}
