/*
 * Facebook-backed social login config that supplies a FacebookLoginProvider and fetches deferred
 * deep links through AppLinkData. Its support flags come from the base class's remote config
 * checks.
 */
package com.ebay.app.userAccount.login.socialLogin

import android.content.Context
import android.net.Uri
import com.facebook.applinks.AppLinkData

class FacebookSocialLoginConfig : SocialLoginConfig() {
    override fun createLoginProvider(): LoginProvider {
        return FacebookLoginProvider()
    }

    override fun fetchDeepLink(context: Context, completion: (Uri) -> Unit) {
        AppLinkData.fetchDeferredAppLinkData(context, FacebookLinkListener(completion))
    }
}
