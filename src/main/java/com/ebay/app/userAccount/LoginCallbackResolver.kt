/*
 * Maps the activity class name passed to a login screen to a callback type string. The three
 * message box activities give R2S, PostActivity gives PostAd, and anything else, including a
 * fragment with no arguments, gives Login.
 */
package com.ebay.app.userAccount

import androidx.fragment.app.Fragment
import com.ebay.app.messageBox.activities.MessageBoxDisplayNameActivity
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkActivity
import com.ebay.app.messageBoxSdk.activities.MessageBoxSdkChatActivity
import com.ebay.app.postAd.activities.PostActivity

fun resolveFragmentCallbackType(fragment: Fragment): String {
    val args = fragment.arguments ?: return loginCallbackType
    // A missing key yields the default, which matches no class name, so the result resolves to
    // Login.
    val callbackActivityName = args.getString("activity", "")
    return resolveCallbackType(callbackActivityName)
}

fun resolveCallbackType(callbackActivityName: String): String {
    return when {
        // The R2S set is checked first; both sets are rebuilt by their getters on every call.
        r2sActivityNames.contains(callbackActivityName) -> r2sCallbackType
        postAdActivityNames.contains(callbackActivityName) -> postAdCallbackType
        else -> loginCallbackType
    }
}

// R2S related activities
private val r2sActivityNames
    get() = setOf(
        MessageBoxDisplayNameActivity::class.java.name,
        MessageBoxSdkChatActivity::class.java.name,
        MessageBoxSdkActivity::class.java.name
    )

// PostAd related activity names
private val postAdActivityNames
    get() = setOf(
        PostActivity::class.java.name
    )

private const val loginCallbackType = "Login"
private const val r2sCallbackType = "R2S"
private const val postAdCallbackType = "PostAd"
