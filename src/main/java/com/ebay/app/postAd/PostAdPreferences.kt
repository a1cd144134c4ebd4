/*
 * Reads and clears a list of attribute values stored as one Gson JSON string under a single key of
 * the "PostAdPrefs" preferences. hasSavedAttributes checks only that the key exists, so it can be
 * true while getSavedAttributes returns an empty list, for example when the stored JSON is "[]" or
 * "null".
 */
package com.ebay.app.postAd

import android.content.Context
import android.content.SharedPreferences
import com.ebay.app.common.models.AttributeData
import com.ebay.app.common.utils.AppContext
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The attribute values kept from the last post (preferences "PostAdPrefs"), offered again to the
 * next new ad until cleared.
 */
class PostAdPreferences(
    private val preferences: SharedPreferences = AppContext.getContext().getSharedPreferences("PostAdPrefs", Context.MODE_PRIVATE)
) {

    fun hasSavedAttributes(): Boolean = preferences.contains(KEY_ATTRIBUTES)

    fun getSavedAttributes(): List<AttributeData> {
        // A missing key returns an empty list without parsing anything.
        val json = preferences.getString(KEY_ATTRIBUTES, null) ?: return emptyList()
        // The anonymous TypeToken keeps the element type, so Gson builds AttributeData objects;
        // stored JSON "null" parses to null, which also becomes an empty list.
        return Gson().fromJson(json, object : TypeToken<List<AttributeData>>() {}.type) ?: emptyList()
    }

    fun clearSavedAttributes() {
        // apply() writes to disk later, but the in-memory preferences drop the key at once, so
        // hasSavedAttributes returns false right after this call.
        preferences.edit().remove(KEY_ATTRIBUTES).apply()
    }

    private companion object {
        const val KEY_ATTRIBUTES = "SavedAttributes"
    }
}
