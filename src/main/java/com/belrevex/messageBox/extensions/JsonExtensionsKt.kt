/*
 * Copies a list of Gson elements, in order, into a new JsonArray.
 */
package com.belrevex.messageBox.extensions

import com.google.gson.JsonArray
import com.google.gson.JsonElement

internal fun List<JsonElement>.toJsonArray(): JsonArray {
    val jsonArray = JsonArray()
    this.forEach {
        jsonArray.add(it)
    }
    return jsonArray
}
