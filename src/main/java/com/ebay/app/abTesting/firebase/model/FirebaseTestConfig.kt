package com.ebay.app.abTesting.firebase.model

import com.google.gson.annotations.SerializedName

/**
 * A test override as stored in JSON, e.g. {status:"on", abLabel:"Firebase_On"}.
 */
class FirebaseTestConfig(val status: TestStatus? = null, val abLabel: String? = null) {
    enum class TestStatus {
        @SerializedName("on") ON,
        @SerializedName("onTesting") ON_TESTING,
        @SerializedName("off") OFF
    }
}
