/*
 * Checks PictureCapturePresenter with a limit of 3 slots. It adds two batches of picked images
 * that share "/b.jpg", and records what the presenter shows and hands back through a view that
 * only collects those two calls. The shown list is padded with empty strings up to the limit.
 * showPicturesUpToLimit hands back no more than 3 paths.
 */
package com.ebay.app.postAd.activities.postflow

import android.view.View
import com.ebay.app.imagepicker.image_library.Image
import io.fotoapparat.Fotoapparat
import io.fotoapparat.selector.back
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Posting an ad, photos in the camera: pictures picked twice are kept once, the slots are padded
 * to the limit, and only up to the limit is handed back.
 */
@RunWith(RobolectricTestRunner::class)
class PictureCapturePresenterTest {

    /**
     * Each showPictures call is appended here, so first() and last() are the lists after the first
     * and second additions.
     */
    private val shown = mutableListOf<List<String>>()
    /**
     * Collects what showSelectedPictures receives. The test expects exactly one call.
     */
    private val handedBack = mutableListOf<List<String>>()
    private val view = object : PictureCapturePresenter.PictureCaptureView {
        override fun onCaptureStarted() {}
        override fun showPictures(pictures: List<String>) { shown += pictures }
        override fun showThumbnail(path: String) {}
        override fun setAddButtonEnabled(enabled: Boolean) {}
        override fun notifyPictureInserted(position: Int) {}
        override fun hideProgress() {}
        override fun showSelectedPictures(pictures: List<String>) { handedBack += pictures }
        override fun showRemainingCount(count: Int) {}
    }
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The last argument is the limit of 3 that the assertions below rely on.
     */
    private val presenter = PictureCapturePresenter(view, Fotoapparat(context, View(context), null, back()), context.cacheDir, 3)

    @Test
    fun pickedPicturesAreKeptOnceAndHandedBackUpToTheLimit() {
        presenter.addImages(listOf(Image("a", "/a.jpg"), Image("b", "/b.jpg")))
        // "/b.jpg" is already there and is not added again. "/c.jpg" fills the third slot, and
        // "/d.jpg" is beyond the limit.
        presenter.addImages(listOf(Image("b", "/b.jpg"), Image("c", "/c.jpg"), Image("d", "/d.jpg")))

        // After the first batch, two pictures plus one empty slot make up the 3.
        assertEquals(listOf("/a.jpg", "/b.jpg", ""), shown.first())
        assertEquals(listOf("/a.jpg", "/b.jpg", "/c.jpg"), shown.last())

        presenter.showPicturesUpToLimit()
        assertEquals(listOf("/a.jpg", "/b.jpg", "/c.jpg"), handedBack.single())
    }
}
