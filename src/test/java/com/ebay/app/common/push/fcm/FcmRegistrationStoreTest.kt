/*
 * Subscribes the test to EventBus and counts each RegistrationChangedEvent. It then saves a token
 * and checks that it is stored under a key that includes the site id, with one event announced.
 * Clearing with a different token or with an empty string leaves it in place; clearing with the
 * same token removes the key and announces a second event.
 */
package com.ebay.app.common.push.fcm

import android.content.Context
import com.ebay.app.common.push.events.RegistrationChangedEvent
import com.ebay.app.common.utils.AppSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Push token registration: the FCM token is stored per site, announced, and cleared only by
 * the token the server reports for it.
 */
@RunWith(RobolectricTestRunner::class)
class FcmRegistrationStoreTest {

    /**
     * Counts the change events received while this test is registered.
     */
    private var changes = 0

    @Subscribe
    fun onEvent(event: RegistrationChangedEvent) {
        changes++
    }

    @Test
    fun tokenIsStoredPerSiteAndClearedOnlyByItsOwnValue() {
        // Must be registered before the save, or the first event is not counted.
        EventBus.getDefault().register(this)
        val store = FcmRegistrationStore.getInstance()
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FcmRegistrationId", Context.MODE_PRIVATE)
        // The key is built from the current siteId, so this check holds only for the site the app
        // is set to.
        val key = "FcmRegistrationId.registration_id." + AppSettings.getInstance().siteId

        store.saveRegistrationId("token-1")
        assertTrue(store.hasRegistrationId())
        assertEquals("token-1", prefs.getString(key, null))
        assertEquals(1, changes)

        store.clearIfMatches("token-2")
        // Neither call matches the stored value, so neither clears it or announces anything.
        store.clearIfMatches("")
        assertEquals("token-1", store.registrationId)

        store.clearIfMatches("token-1")
        assertFalse(store.hasRegistrationId())
        assertFalse(prefs.contains(key))
        // Still 2, not more: the two calls that did not match announced nothing.
        assertEquals(2, changes)
        EventBus.getDefault().unregister(this)
    }
}
