package com.ebay.kijiji.it

import com.ebay.app.common.networking.ApiUrlBuilder
import com.ebay.app.common.networking.EndpointUrlBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkSetupTest {

    @After
    fun clearSetting() {
        System.clearProperty(NetworkSetup.SERVER_PORT_PROPERTY)
    }

    @Test
    fun theServerPortSettingPointsBothApisAtTheLocalServer() {
        NetworkSetup.install()
        assertEquals("https://api.classifieds.example/api/v1/", EndpointUrlBuilder().build().toString())

        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, "8123")
        NetworkSetup.install()
        assertEquals("http://localhost:8123/api/v1/", EndpointUrlBuilder().build().toString())
        assertEquals("http://localhost:8123/papi/", ApiUrlBuilder().build().toString())
    }
}
