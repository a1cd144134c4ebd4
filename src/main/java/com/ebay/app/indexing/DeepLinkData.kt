/*
 * Read-only result of deep link routing: handled flag, host, target extras, optional intent flags
 * and user segment.
 */
package com.ebay.app.indexing

import android.os.Bundle

interface DeepLinkData {

    companion object

    fun isHandled(): Boolean

    fun getHost(): String

    fun getExtras(): Bundle

    fun getIntentFlags(): Int?

    fun getUserSegment(): String?
}
