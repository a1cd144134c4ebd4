package com.ebay.app.testing

import com.belrevex.messageBox.MessageBox
import com.ebay.app.common.utils.DefaultAppInstance

/**
 * The app's Application for tests (robolectric.properties). A device runs Application.onCreate once per
 * process; Robolectric runs it for every test in one JVM, and MessageBox refuses a second initialize.
 * This clears MessageBox's once-only flag first, then starts the app as it is.
 */
class TestAppInstance : DefaultAppInstance() {
    override fun onCreate() {
        allowMessageBoxInitialize()
        super.onCreate()
    }

    companion object {
        fun allowMessageBoxInitialize() {
            MessageBox::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        }
    }
}
