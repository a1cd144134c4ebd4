/*
 * Wraps an auth token, which Gson reads from the JSON key "token".
 */
package com.ebay.app.userAccount.models

import com.google.gson.annotations.SerializedName

data class EcgAuthToken(@SerializedName("token") val ecgAuthToken: String)
