/*
 * Passes a deferred Facebook app link's target URI to the callback, and only when both the link
 * data and the URI are non-null.
 */
package com.ebay.app.userAccount.login.socialLogin

import android.net.Uri
import com.facebook.applinks.AppLinkData

internal class FacebookLinkListener(private val completion: (Uri) -> Unit) : AppLinkData.CompletionHandler {
    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        appLinkData?.targetUri?.let {
            completion(it)
        }
    }
}
