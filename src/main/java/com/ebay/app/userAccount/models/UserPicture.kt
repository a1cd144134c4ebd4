package com.ebay.app.userAccount.models

/**
 * A picture of the user's profile, by its address.
 */
data class UserPicture(val url: String = "")
