package com.ebay.app.userAccount.models

/**
 * don't add new fields
 */
class DeprecatedUserProfileFields {
    /**
     * userLogos may be null, and pictures starts as an empty list.
     */
    var userLogos: UserLogos? = null
    var pictures: List<UserPicture> = listOf()
}
