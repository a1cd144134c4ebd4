package com.ebay.app.settings.preferences

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ebay.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Settings rows: the PayPal row shows what was set before it is drawn, and the my-details
 * row reuses the marketing email row with its own label.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsRowsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(context)

    @Test
    fun payPalRowShowsItsTextsAndHidesWhatIsAskedToBeHidden() {
        val row = PayPalPreference(context).apply {
            setTitle("PayPal")
            setSubtitle("Linked")
            setSubtitleVisibility(View.GONE)
        }.getView(null, parent)

        assertEquals("PayPal", row.findViewById<TextView>(R.id.link_title)!!.text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.link_subtitle)!!.visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.link_paypal_setting_chevron)!!.visibility)
    }

    @Test
    fun myDetailsRowRelabelsTheSharedRow() {
        val row = MyDetailsClickoutPreference(context).getView(null, parent)
        assertEquals(context.getString(R.string.my_details_settings_clickout),
            row.findViewById<TextView>(R.id.settingsPreferenceText)!!.text.toString())
    }
}
