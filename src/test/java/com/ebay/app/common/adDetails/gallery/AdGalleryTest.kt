/*
 * Checks the ad page's image pager and the zoom screen it opens, using an AdAreaServer server that
 * is created per test instance and stopped in @After. Two picture URLs on the server's own port
 * are attached to ad 1001. The page waits until the pager adapter holds both; then the second page
 * is selected and clicked, and the intent it starts is replayed into ZoomImageActivity.
 */
package com.ebay.app.common.adDetails.gallery

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ebay.app.R
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.common.adDetails.activities.ZoomImageActivity
import com.ebay.app.testing.AdAreaServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer
import server.addPictures

/**
 * The ad page's gallery and zoom: the ad page shows the ad's pictures from the server; a tap on the second
 * opens the zoom screen on that picture, counted "2/2".
 */
@RunWith(RobolectricTestRunner::class)
class AdGalleryTest {
    /**
     * A field initializer, so each test instance gets its own server, which stopServer closes.
     */
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun theGalleryShowsTheAdsPicturesAndATapZoomsOnThatPicture() {
        server.addPictures("1001", "http://localhost:${server.port}/pic/a.jpg", "http://localhost:${server.port}/pic/b.jpg")
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "1001")
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val pager = activity.requireViewById<ViewPager>(R.id.adImageViewPager)
        // Pictures arrive asynchronously, and the "1/2" counter is read only once both are in the
        // adapter.
        AdAreaServer.settle { pager.adapter!!.count == 2 }
        assertEquals("1/2", activity.requireViewById<TextView>(R.id.adImageCount).text.toString())

        pager.currentItem = 1
        // Setting currentItem does not create the page view at once; findViewForPosition stays
        // null until the pager has made it.
        AdAreaServer.settle { (pager.adapter as GalleryPagerAdapter).findViewForPosition(pager, 1) != null }
        (pager.adapter as GalleryPagerAdapter).findViewForPosition(pager, 1)!!.performClick()

        val opened = AdAreaServer.nextStarted()!!
        assertEquals(ZoomImageActivity::class.java.name, opened.component!!.className)
        val zoom = Robolectric.buildActivity(ZoomImageActivity::class.java, opened).setup().get()
        // Zero-based index 1 is the second picture, matching the "2/2" counter.
        assertEquals(1, zoom.requireViewById<ViewPager>(R.id.zoomImageViewPager).currentItem)
        assertEquals("2/2", zoom.requireViewById<TextView>(R.id.image_counter).text.toString())
    }
}
