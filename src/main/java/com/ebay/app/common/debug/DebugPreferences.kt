/*
 * Stores and reads debug overrides in three SharedPreferences files: the main file for A/B test
 * overrides and plain values, a secondary file, and a separate file for Firebase test ids. Each
 * writer opens its file, edits one key and commits with apply(), so the write finishes
 * asynchronously while later reads in the same process already see it. A/B override shortcuts are
 * turned into JSON on save, and getFirebaseTestConfig and findActiveTestId parse that JSON back
 * with Gson from the main file.
 */
package com.ebay.app.common.debug

import android.content.Context
import com.ebay.app.abTesting.firebase.FirebaseTestId
import com.ebay.app.abTesting.firebase.model.FirebaseTestConfig
import com.ebay.app.common.utils.AppContext
import com.ebay.app.common.utils.AppSettings.PREFERENCES_NAME
import com.ebay.app.common.utils.AppSettings.SECONDARY_PREFERENCES_NAME
import com.ebay.core.logging.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

private const val ON_VALUE = "{status:\"on\", abLabel:\"Firebase_On\"}"
private const val ON_TESTING_VALUE = "{status:\"onTesting\", abLabel:\"Firebase_OnTesting\"}"
private const val OFF_VALUE = "{status:\"off\", abLabel:\"Fireabase_Off\"}"
private val LOG_TAG = Logger.truncateTag("DebugPreferenceUtils")

fun saveAbTestOverride(key: String, value: String?) {
    val preferences = AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    val editor = preferences.edit()

    // Transform the value to the correct values for the SDK
    val newValue = when {
        // Order matters because "@onTesting" also starts with "@on" and must be checked first:
        // "@onTesting" maps to ON_TESTING_VALUE, "@on" maps to ON_VALUE, and anything else,
        // including null, is stored unchanged.
        value?.startsWith("@off") == true -> OFF_VALUE
        value?.startsWith("@onTesting") == true -> ON_TESTING_VALUE
        value?.startsWith("@on") == true -> ON_VALUE
        else -> value
    }

    editor.putString(key, newValue)
    editor.apply()
}

fun savePreference(key: String, value: String?) {
    val preferences = AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    val editor = preferences.edit()

    editor.putString(key, value)
    editor.apply()
}

fun saveFirebaseTestId(key: String, value: String?) {
    val preferences =
        AppContext.getContext().getSharedPreferences("FirebaseAbTestIdOverride", Context.MODE_PRIVATE)
    val editor = preferences.edit()

    // A null id is stored as FirebaseTestId.EMPTY.value and the key is kept; only
    // clearFirebaseTestId removes the key.
    editor.putString(key, value ?: FirebaseTestId.EMPTY.value)
    editor.apply()
}

fun clearFirebaseTestId(key: String) {
    val preferences =
        AppContext.getContext().getSharedPreferences("FirebaseAbTestIdOverride", Context.MODE_PRIVATE)
    val editor = preferences.edit()

    editor.remove(key)
    editor.apply()
}

fun getPreference(key: String): String? {
    return AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null)
}

fun getFirebaseTestConfig(key: String): FirebaseTestConfig? {
    val preferenceValue = getPreference(key)

    // An absent key gives a null string, which Gson turns into a null result; malformed JSON is
    // logged and also yields null.
    return try {
        Gson().fromJson<FirebaseTestConfig>(preferenceValue, FirebaseTestConfig::class.java)
    } catch (e: JsonSyntaxException) {
        Logger.warn(LOG_TAG, "Could not parse firebase test config override")
        null
    }
}

/**
 * Returns the first entry of testValues whose config, stored under "<key>_<lowercased value>", is
 * not OFF. It returns null when testValues is null or empty, or when every entry is OFF. For key
 * "exp" and values ["A","B"], it reads "exp_a" and then "exp_b".
 */
fun findActiveTestId(key: String, testValues: Array<String>?): String? {
    testValues?.let {
        for (value in testValues) {
            val match = getPreference("${key}_${value.toLowerCase()}")
            try {
                val testConfig = Gson().fromJson<FirebaseTestConfig>(match, FirebaseTestConfig::class.java)

                // A missing preference parses to null, and a null status is not OFF, so a value
                // with no stored entry counts as active; entries that cannot be parsed are
                // skipped.
                if (testConfig?.status != FirebaseTestConfig.TestStatus.OFF) {
                    return value
                }
            } catch (e: JsonSyntaxException) {
                Logger.warn(LOG_TAG, "Could not parse firebase test config override")
            }
        }
    }

    return null
}

fun removePreference(key: String) {
    val preferences = AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    val editor = preferences.edit()

    editor.remove(key)
    editor.apply()
}

fun saveSecondaryPreference(key: String, value: String?) {
    val preferences = AppContext.getContext().getSharedPreferences(SECONDARY_PREFERENCES_NAME, Context.MODE_PRIVATE)
    val editor = preferences.edit()
    editor.putString(key, value)
    editor.apply()
}

fun getSecondaryPreference(key: String): String? =
    AppContext.getContext()
        .getSharedPreferences(SECONDARY_PREFERENCES_NAME, Context.MODE_PRIVATE)
        .getString(key, null)

fun removeSecondaryPreference(key: String) {
    val preferences = AppContext.getContext().getSharedPreferences(SECONDARY_PREFERENCES_NAME, Context.MODE_PRIVATE)
    val editor = preferences.edit()

    editor.remove(key)
    editor.apply()
}
