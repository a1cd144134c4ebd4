/*
 * Shows the photo chooser through PhotoChooserDialog.create with three callbacks that add
 * "camera", "gallery" or "cancel" to a list. It then drives the dialog that ShadowAlertDialog
 * reports as the latest one. Clicking an option must run only that option's callback and close the
 * dialog. Cancelling must report only cancel and close it too.
 */
package com.belrevex.messageBox.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import com.belrevex.messageBox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PhotoChooserDialogTest {

    private fun showDialog(calls: MutableList<String>): AlertDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoChooserDialog.create(activity, { calls += "camera" }, { calls += "gallery" }, { calls += "cancel" })
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Finds the option by its visible label, and single() fails if the label is missing or appears
     * more than once.
     */
    private fun AlertDialog.option(text: Int): TextView {
        val label = context.getString(text)
        val root = window!!.decorView
        val found = ArrayList<android.view.View>()
        root.findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.single() as TextView
    }

    @Test
    fun choosingAnOptionDismissesTheDialogAndRunsItsAction() {
        val calls = mutableListOf<String>()
        val dialog = showDialog(calls)

        dialog.option(R.string.mb_string_gallery).performClick()

        assertEquals(listOf("gallery"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancellingReportsCancel() {
        val calls = mutableListOf<String>()
        val dialog = showDialog(calls)

        dialog.cancel()
        // Dialog.cancel delivers its cancel listener through a message on the main looper, so the
        // looper is idled before the calls are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("cancel"), calls)
        assertFalse(dialog.isShowing)
    }
}
