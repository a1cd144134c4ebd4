package com.ebay.app.postAd

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.postAd.activities.PostActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer

/**
 * J10, as far as it runs: after the start the post form opens, and its category row takes a category
 * down the server's tree (the submit itself does not go through yet: the title and description stay
 * invalid and the location step is not filled).
 */
@RunWith(RobolectricTestRunner::class)
class PostAdTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun thePostFormOpensAfterTheStartAndTakesACategoryFromTheTree() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        settle()
        val activity = Robolectric.buildActivity(PostActivity::class.java).setup().get()
        settle()
        activity.requireViewById<EditText>(R.id.titleEditText).setText("Vespa 50 special")
        activity.requireViewById<View>(R.id.post_ad_category).performClick()
        for (name in listOf("Motori", "Moto e scooter")) {
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
            list.performItemClick(list.getChildAt(position), position, position.toLong())
        }
        settle { activity.getAd().categoryId == "3" }
        assertEquals("3", activity.getAd().categoryId)
        assertEquals("Moto e scooter", ((activity.requireViewById<View>(R.id.post_ad_category) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString())
    }
}
