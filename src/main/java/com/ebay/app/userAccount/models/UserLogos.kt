package com.ebay.app.userAccount.models

/**
 * The pictures a business user shows as its logo.
 */
data class UserLogos(val pictures: List<UserPicture> = listOf())
