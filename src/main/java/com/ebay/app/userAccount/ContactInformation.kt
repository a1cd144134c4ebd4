package com.ebay.app.userAccount

import android.content.Context
import android.content.SharedPreferences
import com.ebay.app.common.utils.AppContext

/**
 * The contact details the user last gave when posting an ad, kept on the device so the next ad
 * starts with them.
 */
class ContactInformation(
    private val preferences: SharedPreferences =
        AppContext.getContext().getSharedPreferences("ContactInformation", Context.MODE_PRIVATE)
) {
    var name: String
        get() = read("name")
        set(value) = write("name", value)

    var email: String
        get() = read("email")
        set(value) = write("email", value)

    var phoneNumber: String
        get() = read("phoneNumber")
        set(value) = write("phoneNumber", value)

    var fullAddress: String
        get() = read("fullAddress")
        set(value) = write("fullAddress", value)

    var zipCode: String
        get() = read("zipCode")
        set(value) = write("zipCode", value)

    var latitude: String
        get() = read("latitude")
        set(value) = write("latitude", value)

    var longitude: String
        get() = read("longitude")
        set(value) = write("longitude", value)

    /** Forgets every saved detail, as on logout. */
    fun clear() {
        preferences.edit().clear().apply()
    }

    private fun read(key: String): String = preferences.getString(key, "") ?: ""

    private fun write(key: String, value: String?) {
        preferences.edit().putString(key, value ?: "").apply()
    }
}
