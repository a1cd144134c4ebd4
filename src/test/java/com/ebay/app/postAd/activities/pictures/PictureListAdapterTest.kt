package com.ebay.app.postAd.activities.pictures

import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.ebay.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Posting an ad, photos taken in the camera: a first tap on a picture selects it and shows its
 * delete button, a second tap removes it; the empty padding slots ignore taps.
 */
@RunWith(RobolectricTestRunner::class)
class PictureListAdapterTest {

    private val removed = mutableListOf<String>()
    private val adapter = PictureListAdapter(mutableListOf("/pics/a.jpg", ""), { removed += it })
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun secondTapOnAPictureRemovesIt() {
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 0)
        val delete = holder.itemView.findViewById<View>(R.id.deletePicture)!!
        assertEquals(View.GONE, delete.visibility)

        holder.itemView.performClick()
        assertEquals(View.VISIBLE, delete.visibility)
        assertEquals(emptyList<String>(), removed)

        holder.itemView.performClick()
        assertEquals(listOf("/pics/a.jpg"), removed)
    }

    @Test
    fun paddingSlotIgnoresTaps() {
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        holder.itemView.performClick()
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.deletePicture)!!.visibility)
        assertEquals(emptyList<String>(), removed)
    }
}
