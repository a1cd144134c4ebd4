/*
 * Reads a push message's type from the bundle, using "Type" when present and "type" otherwise, or
 * an empty string when neither key exists.
 */
package com.ebay.app.common.push

import android.os.Bundle

open class MessageTypeResolver {

    open fun getMessageType(msg: Bundle) =
        (msg.get("Type") ?: msg.get("type"))?.toString() ?: ""

}
