package com.ebay.app.userAccount.login.socialLogin

/**
 * The outside services a user can sign in with.
 */
enum class SocialLoginProvider {
    FACEBOOK,
    GOOGLE
}
